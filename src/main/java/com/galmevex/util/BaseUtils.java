/*
 * Static helpers for one Android app, with no shared state. They load images through Glide, start
 * the gallery, camera, video and QR screens, wrap HTML for display, and format strings and numbers
 * for the screens. The image, camera and video starters return nothing; each launches a screen
 * under a fixed request code, and the result comes back later to the calling activity's
 * onActivityResult. getImagePath turns a picture-selector result into file paths there. The
 * private helpers getHTML, getJsData and fileUri are used only from inside this class.
 */
package com.galmevex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmevex.R;
import com.galmevex.bean.base.Result;
import com.galmevex.customctrls.dialog.InputPassDialog;
import com.galmevex.global.AppConfig;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.SetPayPassActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BaseUtils {

    /**
     * Keeps the first occurrence of each element, by equals and hashCode, in its original order,
     * and rewrites the given list in place. The returned list is the same object, so the list must
     * support clear and addAll. For example, [b, a, b, c, a] becomes [b, a, c].
     */
    public static List removeDuplicateWithOrder(List list) {

        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element)) {
                newList.add(element);
            }
        }

        list.clear();
        list.addAll(newList);

        return list;
    }

    /**
     * 加载图像
     *
     * @param url
     * @param view
     */
    public static void glideAvatar(String url, ImageView view) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ico_touxiang)
                .error(R.drawable.ico_touxiang)
                .priority(Priority.HIGH);
        // The request is bound to the application context, not an activity, so Glide does not
        // cancel it when the screen is destroyed. The url goes through AppConfig.getImageUrl
        // first, and the avatar drawable shows while loading and on failure.
        Glide.with(BaseApp.getContext())
                .load(AppConfig.getImageUrl(url))
                .apply(requestOptions)
                .into(view);
    }

    public static void glide(String url, ImageView view) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.a_black_6)
                .error(R.color.a_black_6)
                .priority(Priority.HIGH);
        // Same request as glideAvatar, except that a plain color resource fills the view while
        // loading and on error.
        Glide.with(BaseApp.getContext())
                .load(AppConfig.getImageUrl(url))
                .apply(requestOptions)
                .into(view);
    }


    public static void glideAdImage(String url, ImageView view) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.a_black_6)
                .error(R.color.a_black_6)
                .priority(Priority.HIGH);
        Glide.with(BaseApp.getContext())
                .load(AppConfig.getImageUrl(url))
                .apply(requestOptions)
                .into(view);
    }

    public static void glideGoodsImg(String url, ImageView view) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.a_black_6)
                .error(R.color.a_black_6)
                .priority(Priority.HIGH);
        Glide.with(BaseApp.getContext())
                .load(AppConfig.getImageUrl(url))
                .apply(requestOptions)
                .into(view);
    }

    /**
     * 选择照片
     *
     * @param activity
     */
    public static void selectPicture(Activity activity, int maxSelectNum, ArrayList<String> arrayList) {

        // The result arrives in onActivityResult under request code 4096, which the three gallery
        // overloads share; read it with getImagePath. This overload always crops with a free-style
        // crop box.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//全部,图片,视频,音频
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .isCamera(true)// 是否显示拍照按钮
                .sizeMultiplier(0.5f)
                .enableCrop(true)// 是否裁剪
                .compress(true)
                .freeStyleCropEnabled(true)
                .forResult(4096);
    }

    /**
     * 选择照片
     *
     * @param activity
     */
    public static void selectPicture(Activity activity, int maxSelectNum, boolean cutEnable) {

        // Same gallery setup as above, except that cropping depends on cutEnable; the crop box
        // stays free-style whenever cropping is on.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//全部,图片,视频,音频
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .isCamera(true)// 是否显示拍照按钮
                .sizeMultiplier(0.5f)
                .enableCrop(cutEnable)// 是否裁剪
                .compress(true)

                .freeStyleCropEnabled(true)
                .forResult(4096);
    }

    /**
     * 选择照片
     *
     * @param activity
     */
    public static void selectPicture(Activity activity, int maxSelectNum, int radioX, int radioY) {

        // Cropping is forced on and locked to the radioX:radioY aspect ratio, because free-style
        // crop is turned off.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())//全部,图片,视频,音频
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .isCamera(true)// 是否显示拍照按钮
                .sizeMultiplier(0.5f)
                .enableCrop(true)// 是否裁剪
                .compress(true)
                .freeStyleCropEnabled(false)
                .withAspectRatio(radioX, radioY)
                .forResult(4096);
    }


    /**
     * 启动相机
     *
     * @param activity
     */
    public static void launchCamera(Activity activity, boolean useCrop) {

        // Camera results use request code 4097, the same code getPhotoByCamera uses, so the
        // caller's onActivityResult receives both under one code.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(useCrop)// 是否裁剪
                .compress(true)
                .freeStyleCropEnabled(true)
                .forResult(4097);

    }


    /**
     * 启动相机
     *
     * @param activity
     */
    public static void launchCamera(Activity activity, boolean useCrop, int radioX, int radioY) {

        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(useCrop)// 是否裁剪
                .compress(true)
                .freeStyleCropEnabled(true)
                .withAspectRatio(radioX, radioY)
                .freeStyleCropEnabled(false)
                .forResult(4097);

    }


    public static void selectVideo(Activity activity) {

        // Limits the pick to one video. The result comes back under request code 2457, which
        // getVideo also uses.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())//全部,图片,视频,音频
                .previewVideo(true)
                .isCamera(true)
                .maxSelectNum(1)
                .recordVideoSecond(10)
                .videoMaxSecond(9)// 视频最大选择秒数
                .videoQuality(1)
                .forResult(2457);

    }

    /**
     * Returns one path per selected item, in selection order, or an empty list when the intent
     * carries no selection. A compressed copy is taken before a cropped one, and the original path
     * only when neither exists.
     */
    public static List<String> getImagePath(Intent data) {
        List<String> list = new ArrayList<>();

        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia localMedia = selectList.get(i);

                if (localMedia.isCompressed()) {// 压缩
                    list.add(localMedia.getCompressPath());

                } else if (localMedia.isCut()) {// 裁剪
                    list.add(localMedia.getCutPath());

                } else {// 原图
                    list.add(localMedia.getPath());
                }
            }
        }

        return list;

    }

    /**
     * 启动相机拍照并返回照片保存路径
     *
     * @param activity 调用的activity
     */
    public static String getPhotoByCamera(Activity activity, String fileName) {
        // The returned path is where the camera app is asked to write the photo. The file may not
        // exist until onActivityResult reports success under code 4097.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName + ".png");
        // Goes through fileUri so that the camera app gets a URI it can write to on Android 7 and
        // later.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, file));
        activity.startActivityForResult(intent, 4097);
        return file.getAbsolutePath();
    }

    public static void getVideo(Activity activity) {
        // Uses the system content picker rather than PictureSelector. The chosen video comes back
        // as a content URI under request code 2457, not in a LocalMedia list.
        Intent intent = new Intent();
        intent.setType("video/*"); //选择视频 （mp4 3gp 是android支持的视频格式）
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 2457);
    }

    public static String getHtmlData(String bodyHTML) {
        // The viewport meta tag and the img CSS keep images inside the screen width. The script
        // from getJsData sets the same limits again as inline styles once the page runs.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} </style></head><body>" + getHTML(bodyHTML) + getJsData() + "</body></html>";

    }

    // 相对路径的图片地址补全为服务器地址
    private static String getHTML(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String result = "";
        String[] array = s.split("<img src=\"");
        if (array.length > 1) {
            for (int i = 0; i < array.length; i++) {
                // The piece before the first image tag is text, not a src value, so it is kept
                // unchanged.
                if (i == 0) {
                    continue;
                }
                if (!array[i].startsWith("http")) {
                    array[i] = "<img src=\"" + AppConfig.ENDPOINT + array[i];
                } else {
                    array[i] = "<img src=\"" + array[i];
                }
            }
            StringBuilder sb = new StringBuilder();
            for (String st : array) {
                sb.append(st);
            }
            result = sb.toString();
        }
        // With no matching tag the split gives one piece, result stays empty, and the input is
        // returned as it is.
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return s;
        }
    }


    public static void captcherQrCOde(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, 4105);
    }

    public static Bitmap generaterQrCodeImage(String url) {
        // Builds a 400 by 400 pixel code from the string, with no logo in the centre.
        return CodeUtils.createImage(url, 400, 400, null);
    }


    public static void showCallDialog(final Activity activity, final String phone) {
        new AlertView.Builder().setContext(activity)
                .setTitle("温馨提示")
                .setMessage("呼叫" + phone)
                .setStyle(AlertView.Style.Alert)
                .setCancelText("取消")
                .setDestructive("确定")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // A position of -1 is the cancel button; any other button goes on to dial.
                        if (position == -1) {
                            return;
                        }

                        Uri data = Uri.parse("tel:" + phone);
                        // ACTION_DIAL only fills in the number in the dialer, so the user still
                        // places the call and no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, data);
                        activity.startActivity(intent);
                    }
                }).build().show();

    }


    /**
     * 当前任务栈中是否只有一个Activity
     *
     * @param context
     * @return
     */
    public static boolean isSingleActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = null;
        try {
            // Asks only for the top task. numRunning is the count of running activities in it, so
            // a value of 1 means this screen is the last one. A SecurityException is logged and
            // yields false.
            taskInfoList = am.getRunningTasks(1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (taskInfoList != null && taskInfoList.size() >= 1) {
            if (taskInfoList.get(0).numRunning == 1) {
                return true;
            }
        }
        return false;
    }


    public static void copyUrl(Context context, String copyString) {
        // Replaces whatever is on the clipboard, then shows a success toast.
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //将内容设置成剪切板的内容

        myClipboard.setText(copyString);
        Toasty.success(context, "复制成功").show();
    }


    public static void setViewHeightRadio(Context context, View view, float radio) {
        // Without a margin the height is the full screen width times radio.
        setViewHeightRadio(context, view, radio, 0);
    }

    public static void setViewHeightRadio(Context context, View view, float radio, float marginWidth) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // Height is (screen width in pixels minus marginWidth) times radio, cast down to an int. A
        // 1080-pixel screen with margin 0 and the banner ratio 0.46666667 gives 503. The view must
        // already have layout params, or this line throws.
        p.height = (int) ((context.getResources().getDisplayMetrics().widthPixels - marginWidth) * radio);
        view.setLayoutParams(p);
    }


    public static String getGoodsSpecValue(String spec1, String spec2) {
        // Both specs empty gives 默认. Only spec2 gives spec2, both give "spec1-spec2", and only
        // spec1 gives spec1.
        if (TextUtils.isEmpty(spec1) && TextUtils.isEmpty(spec2)) {
            return "默认";
        }

        if (TextUtils.isEmpty(spec1)) {
            return spec2;
        }

        if (!TextUtils.isEmpty(spec2)) {
            return spec1 + "-" + spec2;
        }

        return spec1;

    }

    /**
     * Returns the text before the first comma, such as "a.jpg" from "a.jpg,b.jpg". A null input
     * gives an empty string, and an input with no comma is returned whole.
     */
    public static String getShopPic(String imgs) {
        if (imgs == null) {
            return "";
        }
        String[] arr = imgs.split(",");
        return arr[0]; 
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // The package is this app's own, so the lookup is expected to succeed. If it fails,
            // the exception is logged and an empty string is returned.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (null != packageInfo) {
            return packageInfo.versionName;
        } else {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // As in getVersionName, but a failed lookup returns 0.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != packageInfo) {
            return packageInfo.versionCode;
        } else {
            return 0;
        }
    }


    public static void installAPK(Context context, File file) {
        // A missing file returns without any feedback to the user.
        if (file == null || !file.exists()) {
            return;
        }

        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-activity context, and the read grant lets the
        // installer open the provider URI made by fileUri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//增加标识(不设置运行APK)
        intent.setAction(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri(context, file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * From Android 7 a file is handed to another app through the manifest's FileProvider, since a
     * file:// link there throws.
     */
    private static Uri fileUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }

    /**
     * 隐藏11位手机号中间4位
     */
    public static String formatPhone(String phoneNumber) {
        // Input that fails StringUtil.isPhoneNum is returned unchanged.
        if (!StringUtil.isPhoneNum(phoneNumber)) {
            return phoneNumber;
        }

        // The regex keeps the first three and last four of the eleven digits. For example,
        // 12345678901 becomes 123****8901.
        String phone = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        return phone;

    }


    public static void saveBitmap(final Context context, final String key, String url) {

        // Loads the raw url, not AppConfig.getImageUrl(url), and caches asynchronously. The bitmap
        // is stored in ACache under key only when loading succeeds; a failed load stores nothing.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    ACache.get(context).put(key, resource);
                }
            }
        });
    }


    /**
     * Only subId 1 masks the nick. Three or more characters keep the first and last ("abcd" gives
     * a***d), two keep the first ("ab" gives a*), and one gives "*". An empty nick gives ""
     * whatever the subId.
     */
    public static String formatAnonymousNick(int subId, String userNick) {
        if (TextUtils.isEmpty(userNick)) {
            return "";
        }

        if (subId == 1) {
            if (userNick.length() >= 3) {
                return userNick.substring(0, 1) + "***" + userNick.substring(userNick.length() - 1);
            } else if (userNick.length() >= 2) {
                return userNick.substring(0, 1) + "*";
            } else {
                return "*";
            }

        } else {
            return userNick;
        }
    }

    public static String getEvaNum(double totalScore, int evaNum) {
        // With no reviews, this returns 0.0 instead of dividing by zero.
        if (evaNum == 0) {
            return String.format("%.1f", 0d);
        } else {
            // Average score to one decimal place. For example, a total of 9 over 2 reviews gives
            // 4.5.
            return String.format("%.1f", (double) totalScore / evaNum);
        }
    }

    /**
     * Looks through the running processes for the given pid and returns its name. Returns null
     * when the list is unavailable or no process matches.
     */
    public static String getProcessName(Context context, int pid) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }

        }
        return null;

    }


    public static void showInputPassDialog(final Context context, String price, InputPassDialog.onPositionClicked onClickListener) {
        // Asks the server, with the current token, whether a payment password has been set. The
        // dialog is shown only on success, and onApiError opens SetPayPassActivity instead.
        ApiClient.getUserApi().checkSetPaypassword(ApiClient.toMap(new String[][]{{
                "token", BaseApp.getToken()}})
                , new ApiCallback<Void>() {
                    @Override
                    public void onApiSuccess(Void result) {
                        new InputPassDialog.Builder(context)
                                .setAmount(price)
                                .setPositiveButton(onClickListener)
                                .create()
                                .show();
                    }

                    @Override
                    public void onApiError(Result result) {
                        SetPayPassActivity.start(context);
                    }
                });
    }

    /**
     * Same flow as the overload above, with a second title line added to the dialog.
     */
    public static void showInputPassDialog(final Context context, String price, String secondTitle, InputPassDialog.onPositionClicked onClickListener) {
        ApiClient.getUserApi().checkSetPaypassword(ApiClient.toMap(new String[][]{{
                "token", BaseApp.getToken()}})
                , new ApiCallback<Void>() {
                    @Override
                    public void onApiSuccess(Void result) {
                        new InputPassDialog.Builder(context)
                                .setAmount(price)
                                .setSecondTitle(secondTitle)
                                .setPositiveButton(onClickListener)
                                .create()
                                .show();
                    }

                    @Override
                    public void onApiError(Result result) {
                        SetPayPassActivity.start(context);


                    }
                });
    }


    /**
     * correctPass is compared with the MD5Utils.md5 hash of input, so it must be stored in that
     * hashed form. An empty value on either side gives false.
     */
    public static boolean comparePassword(String correctPass, String input) {
        if (TextUtils.isEmpty(correctPass)) {
            return false;
        } else if (TextUtils.isEmpty(input)) {
            return false;
        } else {
            return correctPass.equals(MD5Utils.md5(input));
        }
    }


    public static String getSalesOrViewString(int sales, int views, String salesValueUnit) {
        // With no sales, this shows the view count instead. For example, sales 12, unit 件 gives
        // 销量12件, while sales 0, views 30 gives 浏览量30.
        if (sales <= 0) {
            return "浏览量" + views;
        }

        return "销量" + sales + salesValueUnit;
    }


    /**
     * A quantity of 0 or less gives 0. Otherwise the result is quantity minus i, with no lower
     * bound applied here.
     */
    public static int calculateCartMinus(int quantity, int i) {
        if (quantity <= 0) {
            return 0;
        }
        int result = quantity - i;

        return result;
    }

    /**
     * Adds the step to the quantity with no upper limit.
     */
    public static int calculateCartPlus(int quantity, int i) {

        int result = quantity + i;

        return result;
    }

    /**
     * 首页广告图高宽比
     *
     * @return
     */
    public static float getBannerRadio() {
        // Height-to-width ratio of the home banner, meant for setViewHeightRadio.
        return 0.46666667f;
    }

    /**
     * Square goods pictures: height equals width.
     */
    public static float getGoodsPicRadio() {
        return 1f;
    }

    /**
     * Runs once as the page parses. Because the script sits after the body HTML, the images
     * already exist when it runs, and it gives each one a 100% max width and auto height.
     */
    private static String getJsData() {
        return "<script>" +
                "(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                " for(var i=0;i<objs.length;i++){" +
                "objs[i].style.maxWidth = \"100%\"; " +
                "objs[i].style.height = \"auto\";" +
                "}" +
                "})()" +
                "</script>";

    }


}
