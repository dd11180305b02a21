/*
 * Queries the device media store for images or videos through a loader and shows the rows in a
 * grid. It reports a tapped item to the host activity as a one-item selection. onCreate fixes the
 * media type and options, taken from saved state or from the arguments. onStart starts or restarts
 * the loader, and onLoadFinished passes the cursor to bindData. bindData stores the cursor and
 * builds or refreshes the adapter, but only after onResume has set isShow. Grid scroll state is
 * kept in mSavedInstanceState when the view is destroyed and is restored each time the adapter is
 * loaded.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import biz.renvania.videoeditor.maker.picslide.R;
import biz.renvania.videoeditor.maker.picslide.utils.SuppressExceptionCursorLoader;
import biz.renvania.videoeditor.maker.picslide.widgets.adapters.GalleryMediaAdapter;

import callback.MediaSelectionCallback;

import app.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mediacursor.MediaCursorHelper;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class GalleryFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,  AdapterView.OnItemClickListener {
    /**
     * Keys for the values written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_GRID_STATE = "grid_state";
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_MEDIA_SELECTED_LIST = "media_selected_list";

    /**
     * Argument key for the folder filter; when it is absent, requestPhotos queries images from
     * every folder.
     */
    private static final String BUNDLE_SELECT_FOLDER = "bundle_select_folder";
    private static final String LOADER_EXTRA_URI = "loader_extra_uri";
    private static final String LOADER_EXTRA_PROJECT = "loader_extra_project";
    private static final String LOADER_EXTRA_WHERE = "loader_extra_loader_where";

    /**
     * Counter shared by every instance; each onCreate pre-increments it, so the first fragment
     * created gets loader id 1, the next gets 2, and so on.
     */
    private static int NewNumber;
    private int loaderID = 0;
    private GridView mGridView;
    private GalleryMediaAdapter mMediaAdapter;

    // 1 = photo, 2 = video
    private int mMediaType;
    /**
     * Set only by the newInstance factories and never put in the arguments bundle, so it can be
     * null; onItemClick checks for that before calling it.
     */
    private TransferListener listener;
    private MediaOptions mMediaOptions;
    /**
     * Taken from the host in onAttach; a host that does not implement MediaSelectionCallback makes
     * the cast throw ClassCastException.
     */
    private MediaSelectionCallback mMediaSelectedListener;
    private List<MediaItem> mMediaSelectedList;
    private Context mContext;
    private int mPhotoSize, mPhotoSpacing;
    private int mNumColumns;
    private String selectFolder;
    /**
     * isCreate stays true until the first onStart, so the first query uses initLoader and later
     * ones use restartLoader; isShow becomes true in onResume and is never reset.
     */
    private boolean isCreate=true,isShow;

    /**
     * The no-argument Handler binds to the looper of the constructing thread; it is used only for
     * the delayed runPendingLoads call.
     */
    private Handler handler = new Handler();
    /**
     * Latest non-empty cursor from the loader, kept so onResume can bind it when the load finished
     * before the fragment was shown.
     */
    private Cursor cursor;
    /**
     * Starts empty and is replaced by the incoming bundle on recreation; it carries the grid state
     * between view destructions and is merged into outState on save.
     */
    private Bundle mSavedInstanceState = new Bundle();

    public interface TransferListener{
        void TransferListenerEnd();
    }

    /**
     * A null, closed or empty cursor only hides the grid and leaves the cursor field and the
     * adapter untouched; a usable cursor is stored and then bound.
     */
    private void bindData(Cursor cursor) {

        if (null == cursor) {
            switchToError();
            return;
        }

        if (cursor.isClosed() || cursor.getCount() <= 0) {
            switchToError();
            return;
        }
        switchToData();
        this.cursor=cursor;
        loadMediaAdapter();
    }



    private void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mGridView.setOnItemClickListener(this);
        // Computes columns only while the adapter reports zero, so the work happens once after the
        // adapter exists. With width 1080, photo size 350 and spacing 0, 1080 / 350 = 3 columns
        // and a column width of 1080 / 3 - 0 = 360.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (mGridView != null && mMediaAdapter != null
                                && mMediaAdapter.getColumnCount() == 0) {
                            final int numColumns = (int) Math.floor(mGridView
                                    .getWidth() / (mPhotoSize + mPhotoSpacing));
                            if (numColumns > 0) {
                                final int columnWidth = mGridView.getWidth()
                                        / numColumns - mPhotoSpacing;
                                mMediaAdapter.setColumnCount(numColumns);
                                mMediaAdapter.setFilterType(columnWidth);
                            }

                        }
                    }
                });


        // Image loads are deferred during scrolling; when the grid comes to rest, the adapter runs
        // the queued loads.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mMediaAdapter.runPendingLoads();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }
        });
    }

    /**
     * Does nothing until both a cursor and isShow are set. The first call creates the adapter with
     * mNumColumns from the factory (0 when none was given); later calls update the media kind and
     * swap in the new cursor.
     */
    private void loadMediaAdapter() {
        if(null!=cursor&&isShow){
            if(null==mMediaAdapter){
                mMediaAdapter = new GalleryMediaAdapter(mContext, cursor,
                        0,
                        mMediaType, mNumColumns,mMediaOptions);
            }else{
                mMediaAdapter.setMediaKind(mMediaType);
                mMediaAdapter.swapCursor(cursor);
            }


            // Attaches the adapter and recycler listener only when the grid has no adapter yet, so
            // a new grid from onCreateView gets them while an existing one is left alone.
            if (null == mGridView.getAdapter()) {
                mGridView.setAdapter(mMediaAdapter);
                mGridView.setRecyclerListener(mMediaAdapter);
            }

            if (null != mMediaSelectedList){
                mMediaAdapter.setItems(mMediaSelectedList);
            }

            // The saved grid state stays in the bundle after use, so every later load restores the
            // same position again.
            Parcelable mMedia=mSavedInstanceState.getParcelable(KEY_GRID_STATE);
            if (null != mMedia) {
                mGridView.onRestoreInstanceState(mMedia);
            }

            mMediaAdapter.notifyDataSetChanged();

            // A one-second delay lets the grid lay out before queued loads run.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mMediaAdapter.runPendingLoads();
                }
            }, 1000);


        }

    }

    /**
     * Without a numColumns argument, mNumColumns stays 0 when the adapter is created.
     */
    public static GalleryFragment newInstance(MediaOptions opts,TransferListener listener) {
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", opts);
        GalleryFragment mGalleryFragment = new GalleryFragment();
        mGalleryFragment.listener=listener;
        mGalleryFragment.setArguments(args);
        return mGalleryFragment;
    }

    /**
     * numColumns goes straight into the field rather than the arguments, so it is not carried into
     * a fragment recreated from its arguments.
     */
    public static GalleryFragment newInstance(MediaOptions opts,String folder,int numColumns,TransferListener listener) {
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", opts);
        if(folder!="Photos"){
           args.putString(BUNDLE_SELECT_FOLDER,folder);
       }
        GalleryFragment mGalleryFragment = new GalleryFragment();
        mGalleryFragment.listener=listener;
        mGalleryFragment.setArguments(args);
        mGalleryFragment.mNumColumns=numColumns;
        return mGalleryFragment;
    }


    /**
     * The URI is stored as a string and parsed back in onCreateLoader. With flag true the loader
     * is restarted and the query runs again; with false initLoader reuses an existing loader with
     * this id and its earlier arguments.
     */
    private void requestMedia(Uri queryUri, String[] projection,boolean flag) {
        Bundle data = new Bundle();
        data.putStringArray(LOADER_EXTRA_PROJECT, projection);
        data.putString(LOADER_EXTRA_URI, queryUri.toString());
       if(flag){
           getLoaderManager().restartLoader(loaderID, data, this);
       }else{
           getLoaderManager().initLoader(loaderID, data, this);

       }

    }

    /**
     * Same as the other overload but also passes a selection string; the video query uses the
     * overload without one, so its where clause is null.
     */
    private void requestMedia(Uri queryUri, String[] projection, String whereClause,boolean flag) {
        Bundle data = new Bundle();
        data.putStringArray(LOADER_EXTRA_PROJECT, projection);
        data.putString(LOADER_EXTRA_URI, queryUri.toString());
        data.putString(LOADER_EXTRA_WHERE, whereClause);

        if(flag){
            getLoaderManager().restartLoader(loaderID, data, this);
        }else{
            getLoaderManager().initLoader(loaderID, data, this);

        }

    }

    /**
     * With a folder such as /storage/DCIM, /storage/DCIM/a.jpg matches the first LIKE and not the
     * second, while /storage/DCIM/x/b.jpg matches the /%/% pattern and is excluded, so only files
     * directly inside the folder are listed.
     */
    private void requestPhotos(boolean requestAdapter) {
        String[] projection = new String[] { Media._ID, Media.DATA };

        if(selectFolder!=null){
            // escape quotes so the folder path stays a literal inside the SQL clause
            String folder = selectFolder.replace("'", "''");
            String whereClause;
            whereClause = Media.DATA + " LIKE '" + folder + "/%'"
                    + " AND " + Media.DATA
                    + " NOT LIKE '" + folder + "/%/%'"
                    + " AND " + Media.MIME_TYPE + " LIKE 'image/%'";
            requestMedia(Media.EXTERNAL_CONTENT_URI, projection,whereClause, requestAdapter);
        }else{
            String whereClause = Media.MIME_TYPE + " LIKE 'image/%'";
            requestMedia(Media.EXTERNAL_CONTENT_URI, projection, whereClause,requestAdapter);
        }

    }

    /**
     * Videos get no folder or MIME filter; every row under the video content URI is queried.
     */
    private void requestVideos(boolean requestAdapter) {

        requestMedia(Video.Media.EXTERNAL_CONTENT_URI,
                MediaCursorHelper.VIDEO_PROJECTION, requestAdapter);
    }

    private void switchToData() {

        mGridView.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the grid when there is nothing to show; the adapter keeps whatever cursor it had.
     */
    private void switchToError() {
        mGridView.setVisibility(View.GONE);

    }

    public List<MediaItem> getMediaSelectedList() {
        return mMediaSelectedList;
    }

    public int getMediaType() {
        return mMediaType;
    }

    /**
     * False both for a null list and for an empty one.
     */
    public boolean hasMediaSelected() {
        return null != mMediaSelectedList && mMediaSelectedList.size() > 0;
    }

    public void notifyMediaAdapterData() {
        if (null != mMediaAdapter){
            mMediaAdapter.notifyDataSetChanged();
        }


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = this.getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to implement MediaSelectionCallback.
        mMediaSelectedListener = (MediaSelectionCallback) ((Activity) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh loader id is taken on every creation, including recreation after a configuration
        // change.
        loaderID=++NewNumber;
        // Saved state wins over the arguments; the arguments path derives the type from the
        // options.
        if (null != savedInstanceState) {
            mMediaOptions = savedInstanceState
                    .getParcelable("extra_media_options");
            mMediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE);
            mMediaSelectedList = savedInstanceState
                    .getParcelableArrayList(KEY_MEDIA_SELECTED_LIST);
            mSavedInstanceState=savedInstanceState;
        } else {
            Bundle args = getArguments();
            mMediaOptions = args
                    .getParcelable("extra_media_options");
            if (null != mMediaOptions) {
                // Photo is chosen whenever photos are allowed, alone or together with video; video
                // only when photos are not allowed.
                if (mMediaOptions.canSelectBothPhotoVideo() || mMediaOptions.canSelectPhoto()) {
                    this.mMediaType = MediaItem.PHOTO;
                } else {
                    this.mMediaType = MediaItem.VIDEO;
                }
                mMediaSelectedList = this.mMediaOptions.getMediaListSelected();
            }

            // A preselected list overrides the option-derived type; options allowing photos but
            // with a video first in the list give VIDEO.
            if (mMediaSelectedList != null && mMediaSelectedList.size() > 0) {
                this.mMediaType = mMediaSelectedList.get(0).getType();
            }

        }

        // Read from the arguments on both paths, because the folder is not written to saved state.
        selectFolder=getArguments().getString(BUNDLE_SELECT_FOLDER);

        mPhotoSize = getResources().getDimensionPixelSize(
                R.dimen.photo_item_size);
        mPhotoSpacing = 0;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rebuilds the query from the bundle packed by requestMedia; results are ordered newest
        // first by DATE_ADDED.
        Uri uri = Uri.parse(args.getString(LOADER_EXTRA_URI));
        String[] projection = args.getStringArray(LOADER_EXTRA_PROJECT);

        String whereClause = args.getString(LOADER_EXTRA_WHERE);

        return new SuppressExceptionCursorLoader(mContext, uri, projection, whereClause, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        initView(view);
        return view;

    }

    @Override
    public void onDestroy() {
        // Destroying the loader here ties the query's lifetime to the fragment, not to its view.
        getLoaderManager().destroyLoader(loaderID);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Grid position is captured before the reference is dropped so the next loadMediaAdapter
        // can restore it; a StaleDataException is printed and the grid is still released.
        super.onDestroyView();
        if(mGridView!=null){
            try{
                mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
            }catch(StaleDataException e){
                e.printStackTrace();
            }
            mGridView=null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns its cursor moved to the tapped row; the URI is read from it
        // according to the current media type.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Cursor) {
            Cursor cursor = (Cursor) item;
            Uri uri = mMediaType == MediaItem.PHOTO ? MediaCursorHelper
                    .getPhotoUri(cursor) : MediaCursorHelper.getVideoUri(cursor);
            MediaItem selectedItem = new MediaItem(mMediaType, uri);
            List<MediaItem> selectList = new ArrayList<MediaItem>();
            selectList.add(selectedItem);

            // The list is cleared right after this call, so the callback must copy any items it
            // needs to keep.
            mMediaSelectedListener.onHasSelected(selectList);

            selectList.clear();

            if(listener!=null){
                listener.TransferListenerEnd();
            }

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (null != mMediaAdapter){
            mMediaAdapter.swapCursor(null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyData"," onResume ");
        // Setting isShow before loadMediaAdapter lets a cursor that arrived earlier be bound now.
        isShow=true;
        loadMediaAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Everything is gathered into mSavedInstanceState and then copied into outState; any
        // exception is printed and swallowed, so the save can end part way.
        try{
            super.onSaveInstanceState(outState);
            if (null != mGridView){
                mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
            }
            mSavedInstanceState.putParcelable("extra_media_options", mMediaOptions);
            mSavedInstanceState.putInt(KEY_MEDIA_TYPE, mMediaType);
            mSavedInstanceState.putParcelableArrayList(KEY_MEDIA_SELECTED_LIST,
                    (ArrayList<? extends Parcelable>) mMediaSelectedList);
            outState.putAll(mSavedInstanceState);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        // The first start uses initLoader and later starts use restartLoader, so returning to the
        // fragment runs the query again.
        if (mMediaType == MediaItem.VIDEO) {
            requestVideos(!isCreate);
        } else {
            requestPhotos(!isCreate);
        }
        isCreate=false;
        super.onStart();
    }

    @Override
    public void onStop() {
        // Adapter views are cleared on stop only when the bitmap cache is disabled.
        if (!BitmapLoader.getInstance().isCacheEnabled()){
            release();
        }

        super.onStop();
    }

    public void release() {
        if (null != mMediaAdapter){
            mMediaAdapter.clearViews();
        }


    }

    /**
     * Does nothing unless the options allow both photos and video; otherwise it flips the type and
     * restarts the loader. The adapter picks up the new kind when the new cursor is bound.
     */
    public void switchMediaSelector() {
        if (!mMediaOptions.canSelectBothPhotoVideo()){
            return;
        }


        if (this.mMediaType == MediaItem.PHOTO) {
            this.mMediaType = MediaItem.VIDEO;
        } else {
            this.mMediaType = MediaItem.PHOTO;
        }

        switch (mMediaType) {
            case MediaItem.PHOTO:
                this.requestPhotos(true);
                break;
            case MediaItem.VIDEO:
                this.requestVideos(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
          // Every finished load, including an empty or failed one, goes through bindData.
          bindData(data);
    }
}
