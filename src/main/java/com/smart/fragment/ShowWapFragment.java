/*
 * Hosts a web page with pull-to-refresh reload, back navigation and a file chooser for the page's
 * upload fields. The url field tracks the current page: load, followed links and back navigation
 * update it, and onRefresh reloads it. Each time the fragment becomes visible after creation, it
 * loads a forum login address carrying the current user's name and password, or no credentials for
 * a guest. Upload requests from the page keep their callback and open a gallery/camera/cancel
 * dialog. The picked image reaches the callback in onActivityResult, and the callback is then
 * cleared.
 */
package com.smart.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.smart.common.SmartApplication;
import com.smart.renshou.R;
import com.smart.utils.StringUtil;
import com.smartlib.fragment.SmartFragment;

import java.util.Date;

public class ShowWapFragment extends SmartFragment implements SwipeRefreshLayout.OnRefreshListener
{

    private WebView mWebView;
    private String url;
    private ProgressBar mProgressBar;
    private WebSettings ws;
    /**
     * Request code of the chooser activity; onActivityResult passes results on to the page only
     * for this code.
     */
    public static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Single-Uri callback from the openFileChooser path.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * MediaStore entry created for camera output; used when the camera returns no data Uri.
     */
    private Uri imagePath;
    /**
     * Set by a dialog item click, so the dismiss listener can tell a choice from a dismissal.
     */
    private boolean isChoose = false;
	/**
	 * Uri-array callback from onShowFileChooser, answered on Lollipop and later.
	 */
	private ValueCallback<Uri[]> mUploadMessage_;


    public static ShowWapFragment createFragment(String url)
    {
        ShowWapFragment fragment = new ShowWapFragment();
        fragment.setUrl(url);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        View mRootView = inflater.inflate(R.layout.fragment_showwap_layout, null);
        mProgressBar = (ProgressBar) mRootView
                .findViewById(R.id.wap_progress);
        mWebView = (WebView) mRootView.findViewById(R.id.wap_webview);
        ws = mWebView.getSettings();
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url_)
            {
                // tel: links open the dialer. Every other link loads here and becomes the tracked
                // url, and returning true keeps the system from handling it.
                if (url_.startsWith("tel:"))
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url_));
                    startActivity(intent);
                } else
                {
                    view.loadUrl(url_);
                    url = url_;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
                // Hidden on a load error and shown again when the next page starts.
                mWebView.setVisibility(View.INVISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient()
        {
        });
		// Turns on JavaScript and DOM storage, turns off password and form saving, and uses a
		// narrow-column layout without a wide viewport.
		ws = mWebView.getSettings();
        ws.setBuiltInZoomControls(false);  
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(false);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		// Replaces the empty chrome client set above.
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int newProgress)
			{
				mProgressBar.setProgress(newProgress == 100 ? 0 : newProgress);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
				openFileChooser(uploadMsg, "");  
			}  

			// Only the first pending request is kept; another one arriving before it is answered
			// is ignored.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
				if(mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					showDialog();
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {   
				openFileChooser(uploadMsg, acceptType);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {

				// Returning true tells the web view a chooser is handling the request.
				if(mUploadMessage_ == null) {
					mUploadMessage_ = filePathCallback;
					showDialog();
				}

				return true;
			}
		});
        load(url);
        // Marks the views as built, so setUserVisibleHint loads only after this point.
        isCreate = true;
        return mRootView;
    }

    /**
     * Items 0, 1 and 2 mean gallery, camera and cancel. A click sets isChoose before the dismiss,
     * so the dismiss listener cancels only for back presses or outside touches.
     */
    private void showDialog() {
        isChoose = false;
        final CharSequence[] items = {"图库", "相机", "取消" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                isChoose = true;
                dialog.dismiss();
                Intent intent = null;
                if(item==0){
                    intent = createGalleryIntent();
                } else if (item==1){
                    intent = createCameraIntent();
                } else {
                    cancelUpload();
                    return;
                }
                getActivity().startActivityForResult(intent, FILECHOOSER_RESULTCODE);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isChoose){
                    cancelUpload();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The SDK level picks the callback: Lollipop and later answer the array callback, older
     * versions the single one. Null tells the page nothing was chosen, and clearing the callback
     * lets a later request through.
     */
    private void cancelUpload(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUploadMessage_.onReceiveValue(null);
            mUploadMessage_ = null;
        } else {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The current date text is used as the image title.
        String filename = new Date().toString();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        imagePath = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        return cameraIntent;
    }

    private Intent createGalleryIntent(){
        Intent i;
        // Uses GET_CONTENT with openable content below KitKat and from Lollipop, and ACTION_PICK
        // on KitKat alone; both are limited to images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            i = new Intent(Intent.ACTION_PICK);
        }
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return i;
    }

    /**
     * An empty address is ignored and url keeps its previous value.
     */
    public void load(String newUrl)
    {
        if (!StringUtil.isEmpty(newUrl))
        {
            url = newUrl;
            mWebView.loadUrl(url);
        }
    }

    public void setUrl(String newUrl)
    {
        url = newUrl;
    }

    /**
     * Steps back once and reads the new current history entry's address into url. Returns false
     * when there is no history, so the caller can handle back itself.
     */
    public boolean isCanBack()
    {
        boolean isCanBack = false;
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
            url = mWebView.copyBackForwardList().getItemAtIndex(
                    mWebView.copyBackForwardList().getCurrentIndex()).getUrl();
            isCanBack = true;
        }
        return isCanBack;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only once the view exists, so a visibility change before onCreateView does nothing.
        if (getUserVisibleHint() && mWebView != null && isCreate)
        {
            if (SmartApplication.getInstance().getCurrentUser() != null)
            {
                // Both credentials are URI-encoded, so a space becomes %20.
                url = "https://bbs.tvforum.example:81/discuz_login_api.php?action=login&username="
                        + Uri.encode(SmartApplication.getInstance().getCurrentUser().getUsername())
                        + "&password="
                        + Uri.encode(SmartApplication.getInstance().getCurrentUser()
                                .getPassword()) + "";
            } else
            {
                url = "https://bbs.tvforum.example:81/discuz_login_api.php?action=login&";
            }
            load(url);
        }
    }

    /**
     * Intentionally empty: the content comes from the web view.
     */
    @Override
    protected void startGetData()
    {
    }

    @Override
    public void onRefresh()
    {
        load(url);
    }
    /**
     * Reads the DATA column of the first row as the file path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().managedQuery(contentUri, null, null, null, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode==FILECHOOSER_RESULTCODE)
        {
            // Any result other than OK cancels the pending upload.
            if (resultCode != Activity.RESULT_OK) {
                cancelUpload();
                return;
            }
            if (null == mUploadMessage&& null==mUploadMessage_)
                return;
            // Gallery picks return the Uri as intent data; when it is missing, the camera output
            // Uri is used and then cleared.
            Uri result = (null != intent && resultCode == getActivity().RESULT_OK) ? intent.getData()
                    : null;
            if (result == null && imagePath != null) {
                result = imagePath;
                imagePath = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&  Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (result != null && result.getScheme().equals("content")) {
                    result = Uri.parse("file://" + getRealPathFromURI(result));
                }
            }
            // The SDK level decides which callback is answered, and it is cleared afterwards so
            // the next request is accepted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadMessage_.onReceiveValue(new Uri[] {result});
                mUploadMessage_ = null;
            }
            else {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        else
        {
            // Results for any other request code also cancel the pending upload.
            cancelUpload();
        }
    }
}
