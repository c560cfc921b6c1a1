/*
 * Loads images into ImageViews from a local path or an http URL, trying ImageLoader's memory cache
 * first, then a file in the cache directory named by getPicCacheName, then a download on a
 * background AsyncTask. Each tier picks an inSampleSize from the image bounds and, for the sized
 * types, from KScreen.screenSize, and the decoded bitmap is added to the memory cache. A download
 * writes a PNG to the cache file. A Handler created on the calling thread then decodes that file
 * at the requested size and sets it on the view. The view's tag is captured when loading starts
 * and compared again before any bitmap is set, so a view re-tagged in the meantime is not
 * overwritten by the earlier request.
 */
package com.tallebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

/**
 * 图片操作工具类
 */
public class PictureUtils {
    /**
     * 原图
     */
    public static final int PICTURE_FORMER = 0x100;
    /**
     * 小图
     */
    public static final int PICTURE_SMOLL = 0x101;
    /**
     * 中图
     */
    public static final int PICTURE_MIDELL = 0x102;
    /**
     * 大图
     */
    public static final int PICTURE_BIG = 0x103;

    /**
     * 加载图片
     *
     * @param mContext    上下文
     * @param imageView   图片控件
     * @param urlStr      图片地址
     * @param pictureType 类型（原图、小图、中图、大图）
     */
    public static void loadPicture(Context mContext, final ImageView imageView, String urlStr, final int pictureType) {
        // The tag is read once here and travels with the request, and setImageViewPicture compares
        // it with the view's tag at display time. The tag must be a String or null, since it is
        // cast.
        final String tag = (String) imageView.getTag() == null ? "" : (String) imageView.getTag();
        // A null, empty or literal "null" address loads nothing and leaves the view as it is.
        if (urlStr == null || urlStr.equals("null") || urlStr.equals("")) {
            return;
        }
        // Any address not starting with "http" (https also matches) is treated as a local file
        // path and decoded synchronously on the calling thread.
        if (!urlStr.startsWith("http")) {//本地图片
            setImageViewPicture(getLoacalBitmaps(urlStr, pictureType), imageView, tag);
        } else {
            // cacheStr serves as the cache file path and as the memory-cache key for the memory
            // and file tiers.
            final String cacheStr = getPicCacheName(urlStr);
            final String imgrulrun = urlStr;
            if (ImageLoader.getInstance().getBitmapFromMemoryCache(cacheStr) != null) {//从内存中获取
                setImageViewPicture(ImageLoader.getInstance().getBitmapFromMemoryCache(cacheStr), imageView, tag);
            } else if (fileExist(cacheStr) != null) {//从文件系统中获取
                Bitmap bitmap = getBitmap(pictureType, cacheStr);
                if (bitmap == null) {
                    ULogger.i("PictureUtil.loadPicture-->加载本地图片失败");
                } else {
                    setImageViewPicture(bitmap, imageView, tag);
                    ImageLoader.getInstance().addBitmapToMemoryCache(cacheStr, bitmap);
                }
            } else {//从网络上获取
                // new Handler() binds to the calling thread's Looper, so loadPicture must run on a
                // thread that has one, normally the main thread; handleMessage then runs there and
                // may touch the view.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String path = (String) msg.obj;
                        // An empty path is the failure signal sent by onPostExecute.
                        if (!path.equals("")) {//判断是否下载成功
                            // Decodes the downloaded file again at the requested size, rather than
                            // using the task's bitmap, which was sampled only against the full
                            // screen.
                            Bitmap bitmap = getBitmap(pictureType, path);
                            if (bitmap != null) {//判断图片是否加载成功
                                setImageViewPicture(bitmap, imageView, tag);
                                // Stored under the raw URL, the same key the download task uses.
                                ImageLoader.getInstance().addBitmapToMemoryCache(imgrulrun, bitmap);
                            }
                        }
                    }
                };

                // Errors raised while starting the task are only logged, and the view keeps
                // whatever it showed before.
                try {
                    //加载图片
                    new downBitmapTask(handler).execute(imgrulrun);
                } catch (Exception e) {
                    ULogger.e("" + e);
                } catch (OutOfMemoryError e) {
                    ULogger.e(e);
                }
            }
        }
    }

    /**
     * 加载图片
     *
     * @param mContext    上下文
     * @param imageView   图片控件
     * @param urlStr      图片地址
     * @param pictureType 类型（原图、小图、中图、大图）
     * @param isFoce      是否跳过内存缓存
     */
    public static void loadPicture(Context mContext, final ImageView imageView, String urlStr, final int pictureType, boolean isFoce) {
        // Follows the same flow as the four-argument overload; only the memory-cache tier differs.
        final String tag = (String) imageView.getTag() == null ? "" : (String) imageView.getTag();
        if (urlStr == null || urlStr.equals("null") || urlStr.equals("")) {
            return;
        }
        if (!urlStr.startsWith("http")) {//本地图片
            setImageViewPicture(getLoacalBitmaps(urlStr, pictureType), imageView, tag);
        } else {
            final String cacheStr = getPicCacheName(urlStr);
            final String imgrulrun = urlStr;
            // When isFoce is true the memory cache is skipped. The cache file or the network is
            // used instead, and the freshly decoded bitmap is written back into the memory cache.
            if (!isFoce && ImageLoader.getInstance().getBitmapFromMemoryCache(cacheStr) != null) {//从内存中获取
                setImageViewPicture(ImageLoader.getInstance().getBitmapFromMemoryCache(cacheStr), imageView, tag);
            } else if (fileExist(cacheStr) != null) {//从文件系统中获取
                Bitmap bitmap = getBitmap(pictureType, cacheStr);
                if (bitmap == null) {
                    ULogger.i("PictureUtil.loadPicture-->加载本地图片失败");
                } else {
                    setImageViewPicture(bitmap, imageView, tag);
                    ImageLoader.getInstance().addBitmapToMemoryCache(cacheStr, bitmap);
                }
            } else {//从网络上获取
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String path = (String) msg.obj;
                        if (!path.equals("")) {//判断是否下载成功
                            Bitmap bitmap = getBitmap(pictureType, path);
                            if (bitmap != null) {//判断图片是否加载成功
                                setImageViewPicture(bitmap, imageView, tag);
                                ImageLoader.getInstance().addBitmapToMemoryCache(imgrulrun, bitmap);
                            }
                        }
                    }
                };

                try {
                    //加载图片
                    new downBitmapTask(handler).execute(imgrulrun);
                } catch (Exception e) {
                    ULogger.e("" + e);
                } catch (OutOfMemoryError e) {
                    ULogger.e(e);
                }
            }
        }
    }

    /**
     * 读取本地缓存图片，并压缩图片
     *
     * @param type 类型（原图、小图、中图、大图）
     * @param path 缓存路径
     */
    public static Bitmap getBitmap(int type, String path) {
        Bitmap tempBitmap = null;
        try {
            ULogger.i("type:" + type);
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
            // memory of the decoded image but drops alpha.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
            options.inJustDecodeBounds = true;
            // 得到图片的宽，高
            BitmapFactory.decodeFile(path, options);
            // The real bounds are copied here because outWidth and outHeight are overwritten below
            // with target sizes. If the file cannot be decoded, BitmapFactory reports both as -1.
            float realWidth = options.outWidth, realHeight = options.outHeight;

            float defaultSize = 1;
            float mSize = 1;

            switch (type) {
                case PICTURE_BIG:
                    //大
                    if (options.outWidth > options.outHeight) {
                        // On a 1080x1920 screen, a 4320x2000 landscape image gives 4320/1080 =
                        // 4.0, so inSampleSize is 4 and the result is about 1080x500.
                        options.outWidth = KScreen.screenSize.x;
                        defaultSize = realWidth / options.outWidth;
                        options.inSampleSize = (int) defaultSize;
                    } else {
                        options.outHeight = KScreen.screenSize.y;
                        defaultSize = realHeight / options.outHeight;
                        options.inSampleSize = (int) defaultSize;
                    }
                    break;
                case PICTURE_MIDELL:
                    //中等
                    if (options.outWidth > options.outHeight) {
                        // The target is half the screen. The same 4320x2000 image gets a 540
                        // target, and 4320/540 gives 8.
                        options.outWidth = KScreen.screenSize.x / 2;
                        defaultSize = realWidth / options.outWidth;
                        options.inSampleSize = (int) defaultSize;
                    } else {
                        options.outHeight = KScreen.screenSize.y / 2;
                        defaultSize = realHeight / options.outHeight;
                        options.inSampleSize = (int) defaultSize;
                    }
                    break;
                case PICTURE_SMOLL:
                    //小
                    if (options.outWidth > options.outHeight) {
                        // The target is a quarter of the screen: 270 for the same image, so
                        // 4320/270 gives 16.
                        options.outWidth = KScreen.screenSize.x / 4;
                        defaultSize = realWidth / options.outWidth;
                        options.inSampleSize = (int) defaultSize;
                    } else {
                        options.outHeight = KScreen.screenSize.y / 4;
                        defaultSize = realHeight / options.outHeight;
                        options.inSampleSize = (int) defaultSize;
                    }
                    // Scales outHeight by the same ratio as outWidth. In the portrait branch
                    // outWidth still holds the real width, so the result equals the real height.
                    options.outHeight = (int) ((options.outWidth / realWidth) * realHeight);
                    break;
                // PICTURE_FORMER
                default:
                    break;
            }

            // 是否有效的缩放比例值
            mSize = defaultSize;
            // A negative ratio comes from unreadable bounds, e.g. -1/1920 in the portrait branch,
            // and is reset to 1. A ratio such as 500/1080 = 0.46 stays positive but truncates to
            // 0, which the decoder treats like 1.
            if (mSize <= 0) {
                mSize = 1;
            }
            options.inSampleSize = (int) mSize;

            if (options.inSampleSize <= 1) {
                // Only sizes of 1 or less get this fallback. With PICTURE_FORMER the fields still
                // hold the real bounds, so a 4000x3000 photo is halved to 2000x1500; for the sized
                // types one of the fields holds the target size instead.
                if (options.outWidth >= 3000 || options.outHeight >= 3000) {
                    options.inSampleSize = 2;
                }
            }

            options.inJustDecodeBounds = false;
            options.inInputShareable = true;// 设置图片可以被回收，创建Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
            options.inPurgeable = true;// 设置图片可以被回收
            try {
                tempBitmap = BitmapFactory.decodeFile(path, options);
                // Also cached under the file path, which for cache files equals cacheStr.
                ImageLoader.getInstance().addBitmapToMemoryCache(path, tempBitmap);
            } catch (OutOfMemoryError e) {
                ULogger.e(e);
            }
        } catch (Exception e) {
            // Any other exception yields null, which callers treat as a failed load.
            ULogger.e(e);
            tempBitmap = null;
        }
        return tempBitmap;
    }

    /**
     * 设置图片
     *
     * @param bitmap
     * @param imageView
     * @param imageTag  图片标识
     */
    private static void setImageViewPicture(Bitmap bitmap, ImageView imageView, String imageTag) {
        // 判断图片是否我们需要的图片
        String mTag = (String) imageView.getTag();
        // The bitmap is set only while the view still carries the tag captured at request time. A
        // null bitmap is ignored.
        if (mTag != null && imageView.getTag().equals(imageTag)) {
            if (bitmap != null) {
                // Tags starting with "fav" get the copy returned by BitmapUtils.toRoundBitmap, and
                // if that copy is null the view is left unchanged.
                if (mTag.startsWith("fav")) {// 是否是图标图片
                    try {
                        Bitmap temp = BitmapUtils.toRoundBitmap(bitmap);// 圆边角处理
                        if (temp != null) {
                            imageView.setImageBitmap(temp);
                        }
                    } catch (OutOfMemoryError e) {

                    } catch (Exception e) {
                    }
                } else { // 如果不是头像图片加载原始样子大小
                    try {
                        // Tags starting with "map" first replace the view's layout params with
                        // those BitmapUtils.BitmapHightAndWidth returns for this bitmap.
                        if (mTag.startsWith("map")) {
                            imageView.setLayoutParams(BitmapUtils.BitmapHightAndWidth(bitmap, imageView.getLayoutParams()));
                        }
                        imageView.setImageBitmap(bitmap);
                    } catch (OutOfMemoryError e) {

                    } catch (Exception e) {
                    }
                }
            }
        } else if (mTag == null && imageTag.equals("")) {
            // This branch covers a view that had no tag at request time and still has none.
            if (bitmap != null) {
                try {
                    imageView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 获取本地图片
     *
     * @param urlStr 本地图片的地址
     * @param op     类型（原图、小图、中图、大图）
     */
    public static Bitmap getLoacalBitmaps(String urlStr, int op) {
        Bitmap bm;
        File f = new File(urlStr);

        // A missing file returns null, which setImageViewPicture ignores.
        if (!f.exists()) {
            bm = null;
        } else {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
            // The bounds-only decode returns null, so bm holds null until the real decode below.
            bm = BitmapFactory.decodeFile(urlStr, option);
            float realWidth = option.outWidth, realHeight = option.outHeight;

            float defaultSize = 1;
            option.inJustDecodeBounds = false;
            option.inSampleSize = 1;
            switch (op) {
                case PICTURE_BIG:
                    //大
                    if (option.outWidth > option.outHeight) {
                        option.outWidth = KScreen.screenSize.x;
                        defaultSize = realWidth / option.outWidth;
                        option.inSampleSize = (int) defaultSize;
                    } else {
                        option.outHeight = KScreen.screenSize.y;
                        defaultSize = realHeight / option.outHeight;
                        option.inSampleSize = (int) defaultSize;
                    }
                    break;
                case PICTURE_MIDELL:
                    //中等
                    if (option.outWidth > option.outHeight) {
                        option.outWidth = KScreen.screenSize.x / 2;
                        defaultSize = realWidth / option.outWidth;
                        option.inSampleSize = (int) defaultSize;
                    } else {
                        option.outHeight = KScreen.screenSize.y / 2;
                        defaultSize = realHeight / option.outHeight;
                        option.inSampleSize = (int) defaultSize;
                    }
                    break;
                case PICTURE_SMOLL:
                    //小
                    if (option.outWidth > option.outHeight) {
                        option.outWidth = KScreen.screenSize.x / 4;
                        defaultSize = realWidth / option.outWidth;
                        option.inSampleSize = (int) defaultSize;
                    } else {
                        option.outHeight = KScreen.screenSize.y / 4;
                        defaultSize = realHeight / option.outHeight;
                        option.inSampleSize = (int) defaultSize;
                    }
                    option.outHeight = (int) ((option.outWidth / realWidth) * realHeight);
                    break;
                default:
                    break;
            }

            ULogger.d("width:" + option.outWidth + "  height:" + option.outHeight);
            // The sample size is the truncated ratio from the switch, so PICTURE_FORMER and ratios
            // under 1 decode at full size. Unlike getBitmap, the default ARGB config is used.
            option.inSampleSize = (int) defaultSize;
            try {
                bm = BitmapFactory.decodeFile(urlStr, option);
                // Cached under the local path.
                ImageLoader.getInstance().addBitmapToMemoryCache(urlStr, bm);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * 获取本地图片，按图片尺寸压缩
     *
     * @param urlStr 本地图片的地址
     * @param op     未使用
     */
    public static Bitmap getLoacalBitmap(String urlStr, int op) {
        Bitmap bm = null;

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
        bm = BitmapFactory.decodeFile(urlStr, option);
        float realWidth = option.outWidth, realHeight = option.outHeight;
        option.inJustDecodeBounds = false;
        option.inSampleSize = 1;
        // The checks run in order. 2000x1000 gives 2, 1200x1200 gives 1, 3000x400 gives 4, and
        // 2500x1800 gives 2 because the 1800 height matches the middle range before the 2500
        // check.
        if (realWidth < 300 || realHeight < 300) {
            option.inSampleSize = 1;
        } else if ((realWidth > 1500 && realWidth < 2500) || (realHeight > 1500 && realHeight < 2500)) {
            option.inSampleSize = 2;
        } else if (realWidth >= 2500 || realHeight >= 2500) {
            option.inSampleSize = 4;
        }

        try {
            bm = BitmapFactory.decodeFile(urlStr, option);
            ImageLoader.getInstance().addBitmapToMemoryCache(urlStr, bm);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }


        return bm;
    }

    /**
     * 获取本地图片缩略图
     *
     * @param urlStr 本地图片的地址
     * @param op     op=10 且图片大于500x500时按1/8解码，否则原图
     */
    public static Bitmap getLoacalBitmapSmoll(String urlStr, int op, int Width, int Height) {
        Bitmap bm = null;

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
        bm = BitmapFactory.decodeFile(urlStr, option);
        float realWidth = option.outWidth, realHeight = option.outHeight;
        option.inJustDecodeBounds = false;
        option.inSampleSize = op;
        if (realWidth < 300 || realHeight < 300) {
            option.inSampleSize = 1;
        } else if ((realWidth > 1500 && realWidth < 2500) || (realHeight > 1500 && realHeight < 2500)) {
            option.inSampleSize = 2;
        } else if (realWidth >= 2500 || realHeight >= 2500) {
            option.inSampleSize = 4;
        }
        // Worked example: 800x600 with op 10 decodes at about 100x75, while the same image with op
        // 1 decodes at full size.
        if (realWidth > 500 && realHeight > 500 && op == 10) {
            option.inSampleSize = 8;
        } else {
            option.inSampleSize = 1;
        }

        try {
            bm = BitmapFactory.decodeFile(urlStr, option);
            // The key includes the sample size, e.g. "/x.jpg8", and it holds the decode before
            // cropping.
            ImageLoader.getInstance().addBitmapToMemoryCache(urlStr + option.inSampleSize, bm);
            // Option 0 scales the image and center-crops it to exactly Width x Height.
            bm = ThumbnailUtils.extractThumbnail(bm, Width, Height, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }


        return bm;
    }

    /**
     * Returns the file when it exists, after setting its modified time to now so that its age
     * reflects last use. Returns null otherwise.
     */
    public static File fileExist(String name) {
        File file = new File(name);
        if (file.exists()) {
            file.setLastModified(new Date().getTime());
        } else {
            file = null;
        }
        return file;
    }

    /**
     * Writes the bitmap as a PNG only when no file exists yet, so an existing file is kept and
     * only its time is refreshed by fileExist. A null bitmap or a write error is logged, and the
     * stream is closed in finally.
     */
    public static void putPicSelf(Bitmap mBitmap, String filename) {
        if (mBitmap == null) {
            ULogger.i("PictureUtil.putPic-->图片内容为空");
            return;
        }
        OutputStream fos = null;
        try {
            File file = fileExist(filename);
            if (file == null) {
                file = new File(filename);
                file.createNewFile();
                fos = new FileOutputStream(file);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }

        } catch (Exception ex) {
            ULogger.e("缓存路径：" + filename + "\n" + ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    ULogger.e(e);
                }
            }
        }
    }

    /**
     * 获取图片的缓存路径
     *
     * @param key 图片路径
     */
    public static String getPicCacheName(String key) {
        // Any key maps to the cache directory followed by 32 lowercase hex digits and ".j", so
        // distinct URLs get distinct fixed-length names. If building the name throws, "" is
        // returned.
        String fileName = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(FileCenter.getCacheTempDir());
            sb.append(StringUtils.encodeMD5(key)).append(".j");
            fileName = sb.toString();
        } catch (Exception e) {
            ULogger.e("" + e);
        }
        return fileName;
    }

    /**
     * 加载图片
     */
    private static class downBitmapTask extends AsyncTask<String, Integer, String> {

        /**
         * The Handler from loadPicture, which onPostExecute posts the result to.
         */
        private Handler mHander;

        private downBitmapTask(Handler handler) {
            this.mHander = handler;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread. It reads the bounds from one stream, picks a sample size
            // against the screen, then opens the URL a second time for the real decode because the
            // first stream is already consumed.
            final String imgurlrun = params[0];
            final String cacheStr = getPicCacheName(imgurlrun);
            try {

                URL url = new URL(imgurlrun);
                Bitmap bitmap = null;
                if (url != null) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inJustDecodeBounds = true;
                        InputStream in = url.openStream();
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                        in.close();

                        ULogger.e("wid:" + options.outWidth + "   hei:" + options.outHeight);
                        ULogger.e("X:" + KScreen.screenSize.x + "   Y:" + KScreen.screenSize.y);
                        int size = 1;
                        // Only the longer side is compared: the width against the screen width for
                        // landscape images, the height against the screen height for portrait
                        // ones. Square images keep 1. size is an integer division: 4000 wide on a
                        // 1080 screen gives 3, which is raised to 4; 2500 gives 2; ratios of 5 or
                        // more stay as computed.
                        if (options.outWidth > options.outHeight) {
                            if (options.outWidth > KScreen.screenSize.x) {
                                size = options.outWidth / KScreen.screenSize.x;
                                if (size > 2 && size < 3) {
                                    size = 2;
                                } else if (size >= 3 && size <= 4) {
                                    size = 4;
                                }
                            }
                        } else if (options.outHeight > options.outWidth) {
                            if (options.outHeight > KScreen.screenSize.y) {
                                size = options.outHeight / KScreen.screenSize.y;

                                if (size > 2 && size < 3) {
                                    size = 2;
                                } else if (size >= 3 && size <= 4) {
                                    size = 4;
                                }
                            }
                        }
                        ULogger.e("size:" + size);
                        options.inSampleSize = size;
                        options.inJustDecodeBounds = false;
                        options.inInputShareable = true;// 设置图片可以被回收，创建Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
                        options.inPurgeable = true;// 设置图片可以被回收
                        in = url.openStream();
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ULogger.e(e);
                    } catch (OutOfMemoryError e) {
                        ULogger.e(e);
                    }
                }
                // On success the PNG is written to cacheStr and the bitmap is cached under the
                // URL. The returned path tells onPostExecute that the file is ready.
                if (bitmap != null) {
                    putPicSelf(bitmap, cacheStr);
                    ImageLoader.getInstance().addBitmapToMemoryCache(imgurlrun, bitmap);
                    return cacheStr;
                } else {
                    ULogger.e("PictureUtil.loadPicture.new Runnable() {...}.run-->图片下载失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null signals a failed download.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread. A null or empty result becomes an empty-string message, so
            // the handler always receives a String and treats "" as failure.
            if (result != null && result.length() > 0) {
                Message msg = new Message();
                msg.obj = result;
                mHander.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = "";
                mHander.sendMessage(msg);
            }
        }
    }
}
