/*
 * Supplies the thumbnail strip's views, one per PDF page. Each view draws a previously stored
 * thumbnail when the database has one for the page, and otherwise queues a page render on a shared
 * background task. The render task stores what it renders under the same catalog id and page, so
 * later calls for that position take the stored path. Below each image the adapter writes a
 * page-number label.
 */
package com.IXRAZO.katalogBase.Controllers.PDF.thumbsAdapts;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelThumbs;
import com.IXRAZO.katalogBase.R;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class thumbsPDFAdapter extends ArrayAdapter {

    /**
     * getCount reports this value instead of ArrayAdapter's own item list, which stays empty
     * because no items are passed to super.
     */
    private int mItemsCount;
    private Context mContext;
    /**
     * This is public so the activity can cancel it when it stops. getView replaces it once it has
     * finished, because an AsyncTask runs only once.
     */
    public RenderingAsyncTask_thumbsPDF mRenderCore;
    private boolean isDoublePaged=false;
    int kat_id;
    DBOpenHelper mOpenHelper;
    public thumbsPDFAdapter(Context context, int textViewResourceId,int itemsCount,int kat_id) {
        super(context, textViewResourceId);
        this.mItemsCount=itemsCount;
        this.mContext=context;
        this.kat_id=kat_id;

        mOpenHelper=new DBOpenHelper(context);

        mRenderCore=new RenderingAsyncTask_thumbsPDF((MuPDFActivity)mContext,kat_id,mOpenHelper);
    }

    @Override
    public int getCount()
    {
        return mItemsCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewForList;
        viewForList=convertView;
        if (viewForList == null) {
            LayoutInflater viewInflater      = ( LayoutInflater )mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewForList      = viewInflater.inflate(R.layout.slides_thumbs_control, null, true);
        }

        ImageView thumbView=(ImageView)viewForList.findViewById(R.id.thumbImage);
        // The image is cleared first so a recycled view does not keep showing the previous page's
        // thumbnail while the new one loads or renders.
        thumbView.setImageDrawable(null);
        int thumbW=40;
        int thumbH=75;
        modelThumbs tempModel=new modelThumbs(mContext,mOpenHelper);
        tempModel.open();
        // Looks up a stored thumbnail for this catalog and position; the position is the same page
        // number the render task uses when it stores a thumbnail.
        modelThumbs newTempModel=tempModel.getAStoredThumbs_IDE(kat_id,position);
        if (newTempModel!=null)
        {
            String thumbURL=newTempModel.thumb_thumbLink;
            ImageLoader mImageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);
            mImageLoader.init(config);
            mImageLoader.displayImage(thumbURL, thumbView);
            Log.i("THUMBS____ADAPTER",   "((((Cached))))");
        }
        else
        {
            Log.i("THUMBS____ADAPTER","((((RENDERED))))");
            // The render loop ends after a quiet second and leaves the task FINISHED. An AsyncTask
            // cannot be executed twice, so a fresh one takes the new request.
            if (mRenderCore.getStatus()== AsyncTask.Status.FINISHED) {
                mRenderCore=new RenderingAsyncTask_thumbsPDF((MuPDFActivity)mContext,kat_id,mOpenHelper);
            }
            // Queuing for a view that already has a pending request replaces that request, so a
            // recycled view ends up with only its latest page, rendered at 40 by 75.
            mRenderCore.addRenderingTask(position,thumbW,thumbH,thumbView);
        }
        /**
         * Thumb Number Handling
         */
        TextView thumbTextView=(TextView)viewForList.findViewById(R.id.thumbText);
        if (thumbTextView!=null)
        {
        // Double paging maps positions to spreads. Position 0 is page 1, and a middle position p
        // shows pages 2p and 2p+1 (p 3 gives 6 and 7). The last position shows 2p alone (with 5
        // items, p 4 gives 8).
        if (isDoublePaged) {
            if (position==0)
            {
                thumbTextView.setText("1");
            }
            else
            if (position==(mItemsCount-1))
            {
                thumbTextView.setText(""+position*2);
            }
                else
            {
                int page1=position*2;
                int page2=page1+1;
                thumbTextView.setText(page1+"                            "+page2);
            }
        }
        else
        {
            // Single paging shows one-based numbers, so position 0 reads 1.
            thumbTextView.setText(""+(position+1));
        }

        thumbTextView.setTextColor(Color.WHITE);

        }

        return viewForList;
    }


}
