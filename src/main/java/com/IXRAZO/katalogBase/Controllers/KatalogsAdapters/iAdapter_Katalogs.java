/*
 * Declares what the katalog helper offers both list adapters: loading-state control, opening a
 * katalog's PDF or slides, and cancelling work. It adds these to the PDF download callbacks
 * inherited from modelKatalog.imKatalog_PDF.
 */
package com.IXRAZO.katalogBase.Controllers.KatalogsAdapters;

import android.content.Context;
import android.widget.ImageButton;

import com.IXRAZO.katalogBase.Models.modelKatalog;

public interface iAdapter_Katalogs extends modelKatalog.imKatalog_PDF {

    /*
                                    Loading Control
         */
    void Loading_Start(ImageButton aButton);
    void Loading_Stop(modelKatalog aModel,  ImageButton aButton);


    /*
       KATALOG SPECIFIC FUNCTIONS
     */
    void LaunchPDFReader(modelKatalog aModel);
    void showSlidesActivity(Context context, modelKatalog aModel);

    /**
     * Stop All running Tasks and handlers
     */
    void stopAllTasks();

}
