package com.IXRAZO.katalogBase.Controllers.PDF.thumbsAdapts;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelImages;
import com.IXRAZO.katalogBase.Models.modelThumbs;
import com.artifex.mupdfdemo.MuPDFActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The Rendering Async task takes two Float parameters to determine (preferedw and preferedH) for rendering.
 * and an ImageView to be filled with a rendered image from a certain pageNo inside PDF file.
 *
 * To execute a rendering task : call <addRenderingTask(int pageNo,float pagew,float pageH,ImageView  view) >
 *
 */
public class RenderingAsyncTask_thumbsPDF extends AsyncTask<Void, RenderingAsyncTask_thumbsPDF.RenderingTask_thumb, Void> {
    /**
     * this is the holder of a rendering task , which means than enables the task to be queued
     * with its own parameters.
     */
    public class RenderingTask_thumb
    {
        /**
         * the page number to be rendered
         */
        int page;
        /**
         * prefered width to be rendered
         */
        float width;
        /**
         * prefered height to be rendered
         */
        float height;

        /**
         * prefered imageView to fill with the rendered image
         */
        ImageView imageView;
        /**
         * the image rendered and not merged to the view yet
         */
        Bitmap resultImage;

        public RenderingTask_thumb(float width, float height, int pageNo, ImageView imageView) {
            this.page = pageNo;
            this.width = width;
            this.height = height;
            this.imageView = imageView;

        }
    }
    /**
     * the list of working tasks to render a pdf page into a bitmap.
     */
    private List<RenderingTask_thumb> renderingTasks;
    /**
     * the Activity which hold the PDF file
     */
    MuPDFActivity mActivity;
    /**
     * the catalog id, used to name and store the rendered thumbs.
     */
    private int kat_id;
    DBOpenHelper mOpenHelper;
    private RenderingAsyncTask_thumbsPDF sub;

    /**
     * One instance serves one catalog; an AsyncTask runs only once, so after it finishes the
     * adapter makes a new one.
     */
    public RenderingAsyncTask_thumbsPDF(MuPDFActivity activity,int katalog_id,DBOpenHelper openHelper) {
        super();
        mActivity = activity;
        // Shared by the UI thread, which queues, and the background loop, which takes; both lock it.
        renderingTasks=Collections.synchronizedList(new ArrayList<RenderingTask_thumb>());
        kat_id=katalog_id;
        mOpenHelper= openHelper;

    }

    /**
     * add a rendering task to be queued, and performed soon.
     * will remove the existing task that came earlier, with the same imageView
     * because the queue can be so full of passed tasks.
     * @param pagew,prefered width to render bitmap with.
     * @param pageH, prefered height to render bitmap with.
     * @param pageNo, the page number which will be rendered.
     * @param imageView, prefered imageView that should contain the bitmap .
     */
    public void addRenderingTask(int pageNo,float pagew,float pageH, ImageView  imageView)
    {

        // Only the newest request per ImageView stays queued; a recycled list row drops its old
        // page.
        RenderingTask_thumb aTask=new RenderingTask_thumb(pagew,pageH,pageNo,imageView);

        synchronized (renderingTasks) {
            RenderingTask_thumb theTwin=getTwin(aTask);
            if (theTwin!=null)
                renderingTasks.remove(theTwin);

            renderingTasks.add(aTask);
        }
        Log.e("PDF Thumbs","COUNT="+renderingTasks.size());
        wakeUp();

        // The first added task starts the background loop; later tasks join the list that loop is
        // draining.
        if(this.getStatus()== Status.PENDING)
            this.execute();

    }

    private boolean isThumbStored(int pageNo)
    {
        return false;
    }

    private Bitmap getStoredThumb(int pageNo)
    {

        return null;
    }

    /**
     * Saves the bitmap under a name built from catalog id and page, e.g. catalog 7 page 3 gives
     * "thumb_kat_7_p3", and records it with its page in the thumbs table.
     */
    private void storeThisRenderedThumb(int pageNo,Bitmap image)
    {
        if (image!=null)
        {
            String imgURL= modelImages.storeThisBitmap(mActivity,image,"thumb_kat_"+kat_id+"_p"+pageNo);
            modelThumbs aModel=new modelThumbs(mActivity,mOpenHelper);
            aModel.thumb_thumbLink=imgURL;
            aModel.thumb_kat_id=kat_id;
            aModel.thumb_pageNo=pageNo;
            aModel.open();
            aModel.AddThis();
            aModel.close();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
        // The loop ends once the list stays empty for a second (wakeUp ends the wait); a task
        // added after that finds the task FINISHED, and the adapter replaces it.
        while (!renderingTasks.isEmpty()) {
            RenderingTask_thumb aTask = renderingTasks.get(0);
            Bitmap theImage;
            if (isThumbStored(aTask.page))
                theImage=getStoredThumb(aTask.page);

            else {
                theImage = proceed(aTask.page, aTask.width, aTask.height);
                storeThisRenderedThumb(aTask.page,theImage);
            }

            if (aTask !=null) {
                if (theImage!=null) {
                    aTask.resultImage = theImage;
                    // The result is published only if the task is still in the list; a task
                    // replaced meanwhile by addRenderingTask is not published, so a stale page
                    // never reaches a reused ImageView.
                    if (renderingTasks.remove(aTask))
                        publishProgress(aTask);
                }
                else {
                    // drop a page that could not be rendered so the queue keeps moving
                    renderingTasks.remove(aTask);
                }
            }
            synchronized (renderingTasks) {
                if (renderingTasks.isEmpty())
                    renderingTasks.wait(1000);
            }

            }
        }
        catch (Exception e)
        {

        }
        return null;
    }

    @Override
    protected void onProgressUpdate(RenderingTask_thumb[] values) {
        for (int i = 0; i <values.length; i++) {
            RenderingTask_thumb aTask=values[i];
            // Runs on the UI thread, where touching the ImageView is allowed; resultImage is
            // cleared so the task no longer holds the bitmap.
            aTask.imageView.setImageBitmap(aTask.resultImage);
            aTask.resultImage=null;
        }

    }

    private void renderThisTaskIfValid(Bitmap image, RenderingTask_thumb aTask) {
        if (aTask.imageView!=null)
        {

        }
    }

    /**
     * Uses <MuPDFActivity.getImageBitmap()> methods to render a bitmap of a page using PDF Document.
     * it is called from the background loop of the asynctask.
     * @param page, the actual page number to render
     * @param width, the prefered width of rendered image
     * @param height, the prefered height of rendered image
     * @return returns a bitmap of the rendered page, or null if rendering failed
     */
    private Bitmap proceed(int page, float width, float height) {
        Bitmap bitmap = null;
        try
        {
            // Fractional sizes are rounded to whole pixels, e.g. 40.4 becomes 40.
            bitmap= mActivity.getImageBitmap(page, Math.round(width), Math.round(height));
        }
        catch (Exception e)
        {

        }
        return bitmap;
    }

    private RenderingTask_thumb getTwin(RenderingTask_thumb aTask)
    {
        // Matching is by ImageView identity, not page number, so two views showing the same page
        // both stay queued.
        for (RenderingTask_thumb myTask:renderingTasks)
        {
            if (myTask.imageView==aTask.imageView)
            {
                return myTask;
            }
        }
        return null;
    }


    public void wakeUp() {
        // notify() must be called while holding the list's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (renderingTasks) {
            renderingTasks.notify();
        }
    }
}
