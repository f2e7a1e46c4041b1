/*
 * Binds one katalog to a list row and runs its download or delete from the row's button, for both
 * list adapters. setupListItem fills the thumbnail, name and description and picks the download or
 * delete icon from isDownloaded_ALL. It then attaches listeners: a row click opens the PDF reader
 * or the slides screen, and a button click either downloads (a PDF through the model, or slide
 * data through GetSlidesTask) or asks to delete. downloading_kat_id and mCurrentAsyncTask are
 * shared by all rows. A new download first cancels the running task, and Loading_Stop resets the
 * id, so one download is tracked at a time.
 */
package com.IXRAZO.katalogBase.Controllers.KatalogsAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.IXRAZO.katalogBase.Controllers.PDF.MuPDFActivity_APR;
import com.IXRAZO.katalogBase.Controllers.Slides_Activity;
import com.IXRAZO.katalogBase.Models.DBOpenHelper;
import com.IXRAZO.katalogBase.Models.modelKatalog;
import com.IXRAZO.katalogBase.Models.modelSlide;
import com.IXRAZO.katalogBase.R;
import com.IXRAZO.katalogBase.Services.MyServices;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * a Delegate for handling Adapter and Expandable Adapter functionality
 * Has ONE central helper method (setupListItem()) which is called from both Adapters in a similar fasion
 */
public class Katalogs_Adapter_HELPER implements iAdapter_Katalogs {

    Context mContext;
    private ProgressBar mProgressInd;
    private DBOpenHelper mOpenHelper;

    // Loading Control related vars
    protected int downloading_kat_id = -1;
    /**
     * Together with downloading_kat_id, holds the one tracked download. The button listener sets
     * both for either download kind, and stopAllTasks cancels this task if it is running.
     */
    protected AsyncTask mCurrentAsyncTask;

    public Katalogs_Adapter_HELPER(Context context, ProgressBar progressInd, DBOpenHelper openHelper) {
        this.mContext = context;
        this.mProgressInd = progressInd;
        this.mOpenHelper = openHelper;
    }

    @Override
    public void onDidStartedDownloadPDF(modelKatalog kat, ImageButton sender) {
       // Hides and disables the button and shows the progress bar.
       Loading_Start(sender);
    }

    /**
     * On progress  DOWNLOAD PDF
     * @param percentage
     */
    @Override
    public void onDownloadPDF_progress(modelKatalog kat, float percentage, ImageButton sender) {

        // Switches the bar from spinning to a 0–100 scale. The percentage is truncated, so 42.9
        // shows as 42.
        mProgressInd.setIndeterminate(false);
        mProgressInd.setMax(100);

        mProgressInd.setProgress((int) percentage);
        Log.i("PDF DOWNLOAD PERCENTAGE", "PR IS ============>"+ percentage);
    }

    @Override
    public void onDidFinishedDownloadPDF(modelKatalog kat, ImageButton sender) {
        // Restores the icon and button and clears downloading_kat_id.
        Loading_Stop(kat, sender);
    }


    /**
     * Setup upa an Item on a ListView or Expandable List  View
     * @param tempKat
     * @param viewForList
     */
    public void setupListItem(final modelKatalog tempKat, View viewForList) {

        // ImageView IMage VIew
        String imgURL = tempKat.kat_thumbPath;
        // With a null thumbnail path the image view is not touched at all.
        if (imgURL != null) {
            ImageView imageView = (ImageView)viewForList.findViewById(R.id.kat_thumbImage);
            if (imageView != null) {
                // Cleared first so a recycled row does not show the previous katalog's image while
                // the new one loads.
                imageView.setImageDrawable(null);
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
                imageLoader.displayImage(imgURL, imageView);
            }
        }

        // Katalog Name
        TextView textViewName = (TextView) viewForList.findViewById(R.id.kat_name);
        // Html.fromHtml renders the bold tags, and also any markup inside kat_name.
        textViewName.setText(Html.fromHtml("<b>"+tempKat.kat_name+"</b>"));

        // Katalog Descr.
        TextView textViewDescr = (TextView) viewForList.findViewById(R.id.kat_descr);
        textViewDescr.setText(tempKat.kat_descr);

        // Buttons Button
        final ImageButton buttonDownload = (ImageButton) viewForList.findViewById(R.id.buttonDownload);
        // A fully downloaded katalog gets the delete icon. The click listener checks the same
        // condition, so the button then opens the delete dialog instead of downloading.
        if (tempKat.isDownloaded_ALL()) {
            buttonDownload.setBackgroundResource(R.drawable.ic_deletebtn);
        }   else {
            buttonDownload.setBackgroundResource(R.drawable.ic_downloadbtn);
        }

        /*
         *  Check if this download Button is Either
         *  1. in a visible state
         *  2. or not on progress
         */
        if (buttonDownload.getVisibility() == View.VISIBLE) {
            // Its OK to leave it as it is
        }   else {
            // But if its not the right one currently downloading ONLY
            if (downloading_kat_id != tempKat.kat_id) {
                // A row recycled away from the downloading katalog gets its button back.
                buttonDownload.setVisibility(View.VISIBLE);
                buttonDownload.setEnabled(true);
            }  else  {
                // INVISIBLE keeps the row layout stable while this katalog is downloading.
                buttonDownload.setVisibility(View.INVISIBLE);
                buttonDownload.setEnabled(false);
            }
        }


        /*
           LISTENERS
         */
        // Attach a tag to the button
        buttonDownload.setTag(tempKat.kat_id);
        // The tag set just above is the kat_id that Loading_Stop compares against, because a row
        // can be rebound to another katalog while a download runs. A new listener is built on
        // every bind, replacing the previous katalog's one. This helper is passed both as adapter
        // and as the imKatalog_PDF callback.
        buttonDownload.setOnClickListener(new buttonDownloadClickListener(mContext, this, tempKat, this, mOpenHelper));

        // On Katalog Description Text Click
        ItemClickListener listener = new ItemClickListener(mContext,this, tempKat);
        textViewDescr.setOnClickListener(listener);
        textViewName.setOnClickListener(listener);

        // Name, description and the whole row share one listener.
        viewForList.setOnClickListener(listener);

    }

    /**
     * Stop All running Tasks and handlers
     */
    public void stopAllTasks() {
        // Cancel current async task if its running
         if (mCurrentAsyncTask != null && mCurrentAsyncTask .getStatus().equals(AsyncTask.Status.RUNNING)) {
             // Only a task in RUNNING status is cancelled; a PENDING one is left alone. Android
             // calls onCancelled instead of onPostExecute for a cancelled task, so GetSlidesTask
             // does not reach Loading_Stop after this.
             mCurrentAsyncTask.cancel(true);
         }
        // Cleared even when no task was running, so no row keeps its button hidden as downloading.
        downloading_kat_id = -1;
    };


    /*
      LOADING CONTROL STUFF
     */

    /**
     * Starts Loading Indicator for Item
     *  The ONLY ONE action & is controlled by currently selected button Tag
     * @param aButton
     */
    public void Loading_Start(ImageButton aButton) {
        // The null checks let callers pass no progress bar or no button.
        if (mProgressInd != null) {
            mProgressInd.setVisibility(View.VISIBLE);
        }

        if (aButton != null) {
            aButton.setEnabled(false);
            // INVISIBLE rather than GONE keeps the row's layout from shifting.
            aButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops Loading Indicator
     * Controlled by currently selected button Tag
     * @param aButton
     */
    public void Loading_Stop(modelKatalog aModel,  ImageButton aButton) {
        if (mProgressInd != null) {
            // GONE, so the bar takes no space until the next Loading_Start.
            mProgressInd.setVisibility(View.GONE);
        }

        if (aButton != null) {
            // The tag is the kat_id set in setupListItem. Example: a download for id 7 finishes
            // while the button has since been rebound and holds tag 12. Only the progress bar and
            // the toast change; the button keeps the state of katalog 12.
            int tag = (int)aButton.getTag();

            // The outcome is read from the model after the action, so this one method reports both
            // a finished download and a finished delete.
            if (aModel.isDownloaded_ALL()) {
                if (tag == aModel.kat_id) {
                    aButton.setBackgroundResource(R.drawable.ic_deletebtn);
                }
                Toast.makeText(mContext, mContext.getString(R.string.Katalogs_onDownloaded), Toast.LENGTH_LONG).show();
            } else {
                if (tag == aModel.kat_id) {aButton.setBackgroundResource(R.drawable.ic_downloadbtn);}
                Toast.makeText(mContext, mContext.getString(R.string.katalogs_onDeleted), Toast.LENGTH_LONG).show();
            }

            if (tag == aModel.kat_id) {
                aButton.setEnabled(true);
                aButton.setVisibility(View.VISIBLE);
            }
        }

        // Cleared whichever katalog the button now shows, ending the tracked download.
        downloading_kat_id = -1;
    }


    /*
       KATALOG SPECIFIC FUNCTIONS
     */

    /**
     * Launch the PDF reader for Katalog PDF ONLY
     * Katalog PDF is ASSUMED TO BE DONWLAODED
     * @param aModel
     */
    public void LaunchPDFReader(modelKatalog aModel) {
        // The reader opens kat_pdfLocalLink. ItemClickListener calls this only after isPDF and
        // isPDF_Downloaded are true.
        Intent intent = new Intent(mContext, MuPDFActivity_APR.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("pdf_filename", aModel.kat_pdfLocalLink);
        intent.putExtra("pdf_id", aModel.kat_id);
        intent.putExtra("pdf_title", aModel.kat_name);
        mContext.startActivity(intent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }

    }



    /**
     * Show the Slides Activity for the given katalog.
     * This Method Assumes THAT THE GIVEN Katalog Exists on phone!
     *   This has to be checked  Before calling this method
     * @param context
     * @param aModel
     */
    public void showSlidesActivity(Context context, modelKatalog aModel) {

        Intent intent = new Intent(context, Slides_Activity.class);
        intent.putExtra("kat_id", aModel.kat_id);
        intent.putExtra("kat_name", aModel.kat_name);
        mContext.startActivity(intent);
    }




    /*
                    N  E  S  T  E D        C  L  A  S  S  E  S
     */

    // ASYNC Tasks !
    // Get the Data about the potential Katalog from API  Class
    public static class GetSlidesTask extends AsyncTask<Object, Integer, Boolean> implements modelSlide.imSlides_Download{

        /**
         * Runs the slide-data download for one katalog. Progress goes to mProgressListener and the
         * finish goes to mAdapter; the button listener passes the same helper for both.
         */
        private Context mContext;
        private modelKatalog mKatalogModel;
        private DBOpenHelper mOpenHelper;
        modelKatalog.imKatalog_PDF mProgressListener;
        private ImageButton mImageButton;
        private  Katalogs_Adapter_HELPER mAdapter;

        public GetSlidesTask(Context context, modelKatalog aModel, DBOpenHelper openHelper, modelKatalog.imKatalog_PDF listener, ImageButton imageButton,  Katalogs_Adapter_HELPER  adapter) {
            this.mContext = context;
            this.mKatalogModel = aModel;
            this.mOpenHelper = openHelper;
            this.mProgressListener = listener;
            this.mImageButton = imageButton;
            mAdapter = adapter;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Sets the bar to 0 before the request so the download shows as started.
            publishProgress(0);
            StringBuilder builder = new StringBuilder();
            String api_url = mContext.getString(R.string.API_URL);
            // Slide data is fetched by GET from the API_URL string resource, with the katalog id
            // sent as sl_kat_id.
            String urlString = api_url+"?class=slides&action=_01&sl_kat_id="+this.mKatalogModel.kat_id;
            URL url;
            HttpURLConnection conn = null;
            try {

                url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                Log.i("myTag", "API RESPONSE CODE : " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream content = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    // readLine drops line breaks, so the body is joined into one line; JSON
                    // parsing does not need them.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    String responseData = builder.toString();
                    Log.d("myTag", "Response Data :" + responseData);

                    JSONObject jsonResponse = new JSONObject(responseData);
                    // Expects a top-level object holding a data array. A missing key throws
                    // JSONException, which is caught below.
                    JSONArray dataTree_Slides =  new JSONArray(jsonResponse.getJSONArray("data").toString());
                    modelSlide tempModel = new modelSlide(mContext, mOpenHelper);
                    // With this task as delegate, progress reported by saveJSONTree reaches
                    // onDownload_progress and from there the progress bar.
                    tempModel.delegate = this;

                    // Runs on the background thread; true is returned only after it completes.
                    tempModel.saveJSONTree(dataTree_Slides);
                    return true;
                }
            } catch (MalformedURLException e) {
                Log.e("MyTag Main Activity ", "Exception Caught  Malf: ", e);
            } catch (IOException e) {
                Log.e("MyTag Main Activity ", "Exception Caught  IO:  ", e);
            } catch (JSONException e) {
                Log.e("MyTag Main Activity","Exception JSON Caught: " ,e);
            }  catch (Exception e) {
                Log.e("MyTag Main Activity","Exception Caught  eXC: ",  e);
            } finally {
                // Disconnects on every path, whether the call succeeded or threw.
                if (conn != null)
                    conn.disconnect();
            }

            // A non-200 response or any exception ends here. onPostExecute does not read the
            // result, so the loading state ends the same way either way.
            return  null;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread, so the listener may update the progress bar.
            mProgressListener.onDownloadPDF_progress(mKatalogModel, values[0], mImageButton);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clears the loading state on success and failure alike; the icon then follows
            // isDownloaded_ALL.
            mAdapter.Loading_Stop(mKatalogModel, mImageButton);

        }

        @Override
        public void onDownload_progress(int kat_id, float percentage) {
            // publishProgress hands the value to onProgressUpdate on the UI thread after
            // truncation, so 66.7 becomes 66.
            publishProgress((int)percentage);
        }
    }



    /*
                  L A Y    O U R        L  I S     T E N  E R S
     */


    // Return on Click Listener for Katalog List Items
    static public class ItemClickListener implements View.OnClickListener {

        modelKatalog mKatalog;
        Context mContext;
        Katalogs_Adapter_HELPER mAdapter;

        public ItemClickListener(Context context, Katalogs_Adapter_HELPER adapter,   modelKatalog aKatalog) {
            this.mKatalog = aKatalog;
            this.mContext = context;
            this.mAdapter = adapter;
        }
        @Override
        public void onClick(View view) {
            // A downloaded PDF opens in the reader; otherwise the slides open only if stored. A
            // katalog with nothing downloaded ignores the click.
            if (mKatalog.isPDF() && mKatalog.isPDF_Downloaded()) {
                mAdapter.LaunchPDFReader(mKatalog);
            }  else   if (mKatalog.isThisKatalogDownloadedOfThisKat())  {
                mAdapter.showSlidesActivity(mContext,  mKatalog );
            }
        }
    }


    static public class buttonDownloadClickListener implements View.OnClickListener {

        modelKatalog mKatalog;
        modelKatalog.imKatalog_PDF mCallBack;
        Context mContext;
        DBOpenHelper mOpenHelper;
        Katalogs_Adapter_HELPER mAdapter;

        public buttonDownloadClickListener(Context context, Katalogs_Adapter_HELPER adapter, modelKatalog aKatalog, modelKatalog.imKatalog_PDF callback, DBOpenHelper openHelper ) {
            this.mKatalog = aKatalog;
            this.mCallBack = callback;
            this.mContext = context;
            this.mAdapter = adapter;
            this.mOpenHelper = openHelper;
        }


        @Override
        public void onClick(View view) {

            final ImageButton myButton = (ImageButton)view;
            // Expects the button's parent to be the row and the row's parent to be a ListView;
            // otherwise the cast throws ClassCastException.
            View parentRow = (View) view.getParent();
            ListView listView = (ListView) parentRow.getParent();
            listView.getPositionForView(parentRow);

            // setupListItem's icon and this branch both follow isDownloaded_ALL, so the button
            // downloads or deletes as its icon shows.
            if (!mKatalog.isDownloaded_ALL()) {
                // This is a download request
                boolean results = MyServices.isNetworkAvailable(mContext);
                // Without a network, nothing changes except the toast.
                if (results) {

                    // STOP ALL Running ASYNC Tasks
                    mAdapter .stopAllTasks();
                    // Marks this katalog as downloading, so a rebound row keeps its button hidden.
                    mAdapter.downloading_kat_id = mKatalog.kat_id;

                    // PDF katalogs download through the model, which reports back through this
                    // helper's imKatalog_PDF methods. The returned task is kept so that a later
                    // download or stopAllTasks can cancel it.
                    if (mKatalog.isPDF()) {
                        // PDF version Katalog
                        mAdapter.mCurrentAsyncTask  = this.mKatalog.downloadPDF(this.mCallBack, myButton);
                    }  else {
                        // Images Version Katalog

                        GetSlidesTask myTask = new GetSlidesTask(this.mContext,this.mKatalog, this.mOpenHelper , mAdapter, myButton, mAdapter);
                        // Stored before execute, so stopAllTasks can reach it as soon as it runs.
                        mAdapter.mCurrentAsyncTask = myTask;
                        myTask.execute(this.mKatalog.kat_id);

                    }
                    // Hides the button at once for both download kinds, right after the download
                    // is started.
                    mAdapter.Loading_Start(myButton);
                } else {
                    Toast.makeText(mContext, "No Internet!", Toast.LENGTH_LONG).show();
                }
            }  else {
                // THis is a DELETE Request
                AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppTheme)).create();
                dialog.setTitle(mContext.getString(R.string.katalogs_deleteAlertTitle));
                dialog.setMessage(mContext.getString(R.string.katalogs_deleteAlertMsg));
                // Not cancelable, so the dialog closes only through one of its buttons.
                dialog.setCancelable(false);
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.katalogs_deleteAlertNo),
                        new DialogInterface.OnClickListener() {

                            // "No" only closes the dialog.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int buttonId) {
                            }
                        });


                dialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.katalogs_deleteAlertYes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int buttonId) {

                                // The delete runs on the UI thread between Start and Stop.
                                // Loading_Stop then picks the icon and toast from isDownloaded_ALL
                                // as it stands after the delete.
                                mAdapter.Loading_Start(myButton);
                                mKatalog.deleteSlides_ALL();
                                mAdapter.Loading_Stop(mKatalog, myButton);
                            }
                        });

                dialog.setIcon(android.R.drawable.ic_dialog_alert);

                dialog.show();
            }

        }


    }


}
