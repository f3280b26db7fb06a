/*
 * Screen for writing a topic. The user picks one category from a row built from the server's
 * category list, enters a title and body, and for type-1 categories also a contact name and phone.
 * Pictures and a video can be attached. Pictures are uploaded as soon as they are chosen, and the
 * parsed reply is kept in picturesBean. The video and its thumbnail are uploaded separately and
 * leave their remote URLs in mVideoUrl and mVideoThumbUrl. checkTopicInfo validates the fields,
 * fills the shared map, and then calls makeTopic or first asks about payment; makeTopic posts that
 * map, so checkTopicInfo must run before it.
 */
package com.galmevex.ui.activity.topic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.PicturesBean;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.file.QiniuUplodaInfo;
import com.galmevex.bean.topic.TopicCategory;
import com.galmevex.bean.topic.TopicVipResult;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.retrofit.HttpResult;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.VideoPlayerActivity;
import com.galmevex.ui.adapter.CreatTopicAdapter;
import com.galmevex.util.ACache;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.BitmapUtil;
import com.galmevex.util.LogKw;
import com.galmevex.util.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateTopicActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.toolbar)
    CommonTitleBar title;
    @Bind(R.id.horizontalScrollView)
    HorizontalScrollView mHorizontalScrollView;
    @Bind(R.id.id_gallery)
    LinearLayout topic_category_container;
    @Bind(R.id.topic_title_et)
    EditText topic_title_et;
    @Bind(R.id.topic_content_et)
    EditText topic_content_et;
    @Bind(R.id.topic_name_et)
    EditText topic_name_et;
    @Bind(R.id.topic_phone_et)
    EditText topic_phone_et;
    @Bind(R.id.upload_photo_layout)
    NoScrollGridView upload_photo_layout;
    @Bind(R.id.add_video)
    ImageView mAddVideoPic;//视频封面

    /**
     * Category chosen in the row. It stays null until a chip is tapped, and checkTopicInfo refuses
     * to submit while it is null.
     */
    private TopicCategory topicCategoryInfo;
    /**
     * Local paths of the chosen pictures, kept in selection order without duplicates. Its size
     * decides which grid cell acts as the add button.
     */
    private ArrayList<String> mListPath;
    private LayoutInflater mInflater;
    private List<TextView> textViews;
    private List<String> picList;
    /**
     * Parsed reply of the last picture upload; the URLs in its entries become the pics[]
     * parameter.
     */
    private PicturesBean picturesBean;

    private List<TopicCategory> list;
    private String mVideoUrl;//视频URL地址
    private String mVideoThumbUrl;//视频缩略图地址
    /**
     * Membership state from getPayList. It stays null until that call succeeds, and while it is
     * null a type-1 category always goes through the payment prompt.
     */
    private TopicVipResult mVipResult;

    /**
     * Request parameters for makeTopic, filled by checkTopicInfo. They live in a field so that a
     * retry after the membership screen (request 39321) resends the same values.
     */
    private Map<String, Object> map;

    @Override
    protected void initUI() {
        // The inflater and map must exist before initView and initEvent run, because the category
        // chips and the submission use them.
        mInflater = LayoutInflater.from(this);
        map = new HashMap<>();
        initView();
        initEvent();
    }

    private void initEvent() {
        // The title bar's right-hand refresh action works as the publish button.
        title.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTopicInfo();
            }
        });
        title.setRefreshTextColor(getResources().getColor(R.color.red_1));
        mAddVideoPic.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_topic_activity;
    }

    @Override
    protected void initData() {
        // These two requests are independent and may finish in either order. Submitting before
        // getPayList answers treats the user as having no membership.
        ApiClient.getTopicApi().getTopicCategory(getToken(), new ApiCallback<List<TopicCategory>>() {
            @Override
            public void onApiSuccess(List<TopicCategory> data) {
                CreateTopicActivity.this.list = data;
                // The chips can only be built once the list has arrived, so this runs inside the
                // callback.
                initHorizationalScroll();
            }
        });

        ApiClient.getTopicApi().getPayList(ApiClient.toMap(new String[][]{{"token", getToken()}}), new ApiCallback<TopicVipResult>() {
            @Override
            public void onApiSuccess(TopicVipResult data) {
                CreateTopicActivity.this.mVipResult = data;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4096 brings back gallery picks and 4097 a camera shot, of which only the first path is
        // used. In both cases the merged list is deduplicated, the grid redrawn and the whole list
        // uploaded again, so the reply describes every current picture.
        if (requestCode == 4096 && resultCode == RESULT_OK) {
            List<String> list1 = BaseUtils.getImagePath(data);
            mListPath.addAll(list1);
            // The result is cast back to ArrayList, so removeDuplicateWithOrder has to return one.
            mListPath = (ArrayList<String>) BaseUtils.removeDuplicateWithOrder(mListPath);
            initGridView();
            postPic(mListPath);
        }
        if (requestCode == 4097 && resultCode == RESULT_OK) {
            List<String> imagePath = BaseUtils.getImagePath(data);
            mListPath.add(imagePath.get(0));
            mListPath = (ArrayList<String>) BaseUtils.removeDuplicateWithOrder(mListPath);
            initGridView();
            postPic(mListPath);
        }
        // Matched on result code alone: the list is replaced by the "pics" extra, the grid
        // redrawn and what is left uploaded again (pictures deleted in the gallery are not sent).
        if (resultCode == 1000) {
            mListPath.clear();
            mListPath = data.getStringArrayListExtra("pics");
            initGridView();
            // Cleared before uploading again, so that if every picture was deleted no stale URLs
            // reach pics[].
            picturesBean = null;
            if (mListPath.size() > 0) postPic(mListPath);
        }

        // -1 is RESULT_OK, so the gallery opened with request 100 closes this screen when it ends
        // with OK.
        if (requestCode == 100 && resultCode == -1) {
            finish();
        }
        if (RESULT_OK == resultCode) {
            // 2457 brings a picked video, 4119 clears the current video and shows the add icon
            // again, and 39321 resubmits the stored map.
            if (2457 == requestCode) {
                List<String> imagePath = BaseUtils.getImagePath(data);
                if (imagePath.size() > 0) {
                    String url = imagePath.get(0);
                    if (url != null) {
                        // The thumbnail and the video upload start together; the thumbnail is made
                        // on its own thread.
                        getVideoThumb(url);
                        uploadVideo(url);
                    }
                }
            } else if (4119 == requestCode) {
                mAddVideoPic.setImageResource(R.drawable.icon_add_photo);
                mVideoThumbUrl = "";
                mVideoUrl = "";
            } else if (39321 == requestCode) {
                makeTopic();
            }
        }

    }


    /**
     * 获取视频缩略图
     */
    private void getVideoThumb(final String videoPath) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding a video frame is slow, hence the background thread. A null bitmap means
                // no thumbnail is shown or uploaded, and that keeps the video out of the request,
                // because both URLs are required there.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                        MediaStore.Video.Thumbnails.MINI_KIND);

                if (bitmap != null) {
                    final String mThumbPath = BitmapUtil.saveBitmap(CreateTopicActivity.this, bitmap, System.currentTimeMillis() + ".jpg", false);
                    // The ImageView may only be touched on the UI thread, and the thumbnail upload
                    // is started from there as well.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAddVideoPic.setImageBitmap(bitmap);
                            uploadVideoThumb(mThumbPath);
                        }
                    });

                }

            }
        }).start();
    }

    /*
    * 上传视频缩略图
    * */
    private void uploadVideoThumb(String thumbPath) {
        // Errors are ignored and leave mVideoThumbUrl unchanged; otherwise the first URL in the
        // reply becomes the thumbnail URL.
        UploadFileApi.uploadImage(new File(thumbPath), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                List<String> list1 = UploadFileApi.getUploadResponse(response);
                if (list1.size() > 0) {
                    mVideoThumbUrl = list1.get(0);
                }
            }
        });
    }

    /*
    * 上传视频
    * */
    private void uploadVideo(final String videoPath) {
        // The dialog is dismissed at every end of the chain: a token failure, a fallback failure,
        // or the upload's completion handler.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "正在上传");
        ApiClient.getPublicApi().getQiniuUploadInfo(getToken(), new Callback<Result<QiniuUplodaInfo>>() {
            @Override
            public void success(Result<QiniuUplodaInfo> qiniuUploadInfoResult, Response response) {
                // A fresh upload token is used and cached under "qiniu". If the server refuses,
                // the last cached info is reused, and the video is dropped only when no cached
                // info exists.
                if (qiniuUploadInfoResult.isOk()) {
                    uploadQiniu(qiniuUploadInfoResult.getData(), videoPath, dialog);
                    ACache.get(CreateTopicActivity.this)
                            .put("qiniu", qiniuUploadInfoResult.getData());
                } else {
                    QiniuUplodaInfo info = (QiniuUplodaInfo) ACache.get(CreateTopicActivity.this)
                            .getAsObject("qiniu");
                    if (info != null) {
                        uploadQiniu(info, videoPath, dialog);
                    } else {
                        showToastError(qiniuUploadInfoResult.getMessage());
                        mVideoUrl = "";
                        mVideoThumbUrl = "";
                        dialog.dismiss();
                    }

                }
            }

            // Network failures do not fall back to the cached token.
            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                mVideoUrl = "";
                mVideoThumbUrl = "";
            }
        });
    }


    private void uploadQiniu(final QiniuUplodaInfo uploadInfo, String videoPath,
                             final ProgressDialog dialog) {


        // The object key is a random UUID plus the original extension, so clip.mp4 becomes
        // <uuid>.mp4. This needs a dot in the path, because lastIndexOf then returns -1 and
        // substring(-1) throws.
        UploadFileApi.uploadVideoQiniu(videoPath,
                UUID.randomUUID() + videoPath.substring(videoPath.lastIndexOf(".")),
                uploadInfo.token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The public URL is storageRoot followed by the key the upload reports. On
                        // failure both URLs are cleared so that a half-uploaded video is not
                        // submitted.
                        if (info.isOK()) {
                            //上传成功
                            mVideoUrl = uploadInfo.storageRoot + key;
                            showToastSuccess("上传成功");
                        } else {
                            mVideoUrl = "";
                            mVideoThumbUrl = "";
                            showToastError("上传视频错误");
                        }
                        LogKw.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        dialog.dismiss();
                    }
                });

    }


    private void initGridView() {
        // A new adapter is set on each call instead of notifying the old one, so the grid follows
        // the current mListPath object, which onActivityResult may have replaced.
        CreatTopicAdapter adapter = new CreatTopicAdapter(this, mListPath);
        upload_photo_layout.setAdapter(adapter);

    }


    private void initHorizationalScroll() {
        // The row is rebuilt from scratch on each category load, so textViews matches the
        // container's children one to one.
        topic_category_container.removeAllViews();
        textViews = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final int finalI = i;
            View view = mInflater.inflate(R.layout.topic_gallery_item, topic_category_container, false);
            final TextView tv_item = (TextView) view.findViewById(R.id.topic_gallery_item);
            textViews.add(tv_item);
            tv_item.setTextColor(getResources().getColor(R.color.black_2));
            tv_item.setBackgroundResource(R.drawable.black5_transparent_corners3_bg);
            tv_item.setText(list.get(i).getName());
            // The tag marks the chip just tapped. updataTV reads it and then resets every tag, so
            // at most one chip is highlighted.
            tv_item.setTag(false);
            tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finalI captures the index because the listener runs later. The chosen
                    // category is stored before the colours are refreshed.
                    topicCategoryInfo = list.get(finalI);
                    tv_item.setTag(true);
                    updataTV();
                }
            });
            topic_category_container.addView(view);
        }
    }

    private void updataTV() {
        // Example: tapping the third of four chips sets only its tag to true, so it turns red and
        // the other three turn black. All four tags then return to false, ready for the next tap.
        for (int i = 0; i < textViews.size(); i++) {
            if ((boolean) textViews.get(i).getTag()) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.red_1));
                textViews.get(i).setBackgroundResource(R.drawable.red1_transparent_corners3_bg);
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.black_2));
                textViews.get(i).setBackgroundResource(R.drawable.black5_transparent_corners3_bg);
            }
            textViews.get(i).setTag(false);
        }
    }

    private void initView() {
        picList = new ArrayList<>();
        mListPath = new ArrayList<>();
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitToRemind();
            }
        });
        title.setTitleText("话题");
        CreatTopicAdapter adapter = new CreatTopicAdapter(this, mListPath);
        upload_photo_layout.setAdapter(adapter);
        upload_photo_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // A position equal to the picture count is treated as the add cell. With two
                // pictures, position 2 offers camera or gallery, while positions 0 and 1 open the
                // gallery at that picture.
                if (i == mListPath.size()) {
                    new AlertView("选择图片方式", null, "取消", null,
                            new String[]{"拍照", "从相册中选择"}, CreateTopicActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                BaseUtils.launchCamera(CreateTopicActivity.this, false);
                            } else if (position == 1) {
                                // The picker limit is three minus the pictures already chosen:
                                // with two chosen, 3 - 2 = 1 more.
                                BaseUtils.selectPicture(CreateTopicActivity.this, 3 - (mListPath == null ? 0 : mListPath.size()), false);
                            }
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(CreateTopicActivity.this, PhotoGalleryActivity.class);
                    intent.putExtra("currentItem", i);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pics", mListPath);
                    intent.putExtras(bundle);
                    // Deletions come back through this request, with result code 1000 and the
                    // remaining paths in "pics".
                    startActivityForResult(intent, 100);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_video) {
            // Once a video is uploaded, a tap plays it; otherwise the tap opens the video picker.
            if (!TextUtils.isEmpty(mVideoUrl)) {
                VideoPlayerActivity.start(this, mVideoThumbUrl, mVideoUrl, true);
                return;
            }
            BaseUtils.selectVideo(this);
        }
    }

    private void checkTopicInfo() {
        String topic_content = topic_content_et.getText().toString();
        String topic_title = topic_title_et.getText().toString();
        String name = topic_name_et.getText().toString();
        String phone = topic_phone_et.getText().toString();

        // The checks run in a fixed order and stop at the first failure, so only one toast is
        // shown.
        if (null == topicCategoryInfo) {
            ToastUtil.show("请选择话题");
            return;
        }
        if (TextUtils.isEmpty(topic_title)) {
            ToastUtil.show("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(topic_content)) {
            ToastUtil.show("请输入话题正文");
            return;
        }
        // Type-1 categories also require a contact name and phone. Other types send whatever was
        // typed, which may be empty.
        if (topicCategoryInfo.getType() == 1) {
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("请输入联系人");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入联系人手机号");
                return;
            }
        }
        // The map is rebuilt on each attempt, so values from an earlier failed submit are
        // replaced.
        map.clear();
        if (picturesBean != null && picturesBean.getData().size() > 0) {
            // Each picture URL is followed by a comma: URLs a and b become "a,b," and are sent as
            // one pics[] value.
            StringBuffer pic = new StringBuffer();
            for (int i = 0; i < picturesBean.getData().size(); i++) {
                pic.append(picturesBean.getData().get(i).getUrl() + ",");
            }
            map.put("pics[]", pic.toString());
        }
        map.put("token", BaseApp.getToken());
        map.put("cid", topicCategoryInfo.getId());
        map.put("title", topic_title);
        map.put("content", topic_content);
        map.put("contacts", name);
        map.put("mobile", phone);
        // The video is sent only when both its URL and its thumbnail URL are present.
        if (!TextUtils.isEmpty(mVideoUrl) && !TextUtils.isEmpty(mVideoThumbUrl)) {
            map.put("video_url", mVideoUrl);
            map.put("video_thumbnail", mVideoThumbUrl);
        }
        // A type-1 category goes straight to makeTopic only with a monthly or seasonal membership.
        // If there is no membership data, or neither membership, the payment prompt decides.
        if (topicCategoryInfo.getType() == 1) {
            if (null != mVipResult) {
                if (mVipResult.getMonth().getIs_have() == 1 || mVipResult.getSeason().getIs_have() == 1) {
                    makeTopic();
                } else {
                    paidToRemind();
                }
            } else {
                paidToRemind();
            }
        } else {
            makeTopic();
        }
    }

    private void postPic(List<String> data) {
        // The dialog is shown after the upload call is queued, and both callbacks dismiss it.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("图片处理中");
        UploadFileApi.uploadImage2(data, new StringCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                pd.dismiss();
            }

            @Override
            public void onResponse(String arg0, int arg1) {
                pd.dismiss();
                picList.clear();
                String shanchuanqian = arg0.toString();
                Log.e("gy", "上传图片的结果：" + shanchuanqian);
                Gson gson = new Gson();
                // The whole reply replaces picturesBean, so it has to cover every path in data;
                // onActivityResult passes the full list for that reason.
                picturesBean = gson.fromJson(shanchuanqian, PicturesBean.class);
            }
        });
        pd.show();
    }

    private void paidToRemind() {
        new AlertView("温馨提示", "该话题分类需要收费", "取消",
                new String[]{"继续发布"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the only extra button, 继续发布; cancelling or dismissing the dialog
                // does nothing.
                if (position == 0) {
                    makeTopic();
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        }).show();
    }


    private void makeTopic() {
        // Sends the map prepared by checkTopicInfo on an IO thread and handles the result on the
        // main thread.
        RetrofitClient.getInstance().createApi().makeTopic(map)
                .compose(RxUtils.<HttpResult>io_main())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {

                        // Code 200 finishes the screen. Code 500 opens the membership screen, and
                        // its OK result (39321) calls this method again with the same map. Any
                        // other code shows the server's message.
                        if (result.code == 200) {
                            showToastSuccess("发布成功");
                            finish();
                        } else if (result.code == 500) {
                            startActivityForResult(new Intent(CreateTopicActivity.this, MemberChooseActivity.class), 39321);
                        } else {
                            showToastInfo(result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToastError("发布失败");
                    }
                });
    }

    //退出提醒
    private void exitToRemind() {
        new AlertView("温馨提示", "您是否要放弃发布话题？", "放弃",
                new String[]{"继续发布"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // AlertView reports its cancel button as -1; here that button is labelled 放弃 and
                // is the one that leaves.
                if (position == -1) {
                    finish();
                }
            }
        }).setCancelable(true).show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes every key-up, so the back key never closes the screen directly;
        // leaving goes through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToRemind();
        }
        return true;
    }

}
