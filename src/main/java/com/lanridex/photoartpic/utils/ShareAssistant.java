/*
 * Sends image and video files to one chosen installed app, or to the system chooser, by building
 * ACTION_SEND intents. The per-app methods fix the target package name, title and messages, then
 * pass them to shareNormalItem for images or shareNormalVideo for videos. Those helpers first
 * check installation through isAppInstalled. If the app is missing they show a toast, report
 * (false, false) and return false at once. Otherwise they post a Runnable that runs 200 ms later
 * on the caller's looper, starts the intent through shareThirdPart or shareThirdPartVideo, and
 * reports (true, outcome) through ShareCallBack.
 */
package com.lanridex.photoartpic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.lanridex.photoartpic.R;

import java.io.File;

public class ShareAssistant {

    public static boolean shareThirdPartVideo(Activity activity, String strPackage, String title, String text, Uri uri)
    {
        boolean isSucc = false;

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TITLE, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Restricting the intent to one package means no chooser appears. If that package
            // cannot handle the intent, startActivity throws ActivityNotFoundException, which the
            // catch below turns into false.
            shareIntent.setPackage(strPackage);
            activity.startActivity(shareIntent);
            isSucc = true;
        } catch (Exception e) {
        }
        return  isSucc;

    }

    /**
     * Same flow as the Uri overload, but the Uri is built from a filesystem path. Whether the file
     * exists is not checked, so a wrong path still launches the target app.
     */
    public static boolean shareThirdPartVideo(Activity activity, String strPackage, String title, String text, String strVideoName)
	{
		boolean isSucc = false;
		
		try {
			File f = new File(strVideoName);
			Uri uri =Uri.fromFile(f);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
	        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
	        shareIntent.setPackage(strPackage);
	        activity.startActivity(shareIntent);
	        isSucc = true;
		} catch (Exception e) {
		}
		return  isSucc;

	}
	
	/**
	 * Returns true only when PackageManager can resolve the package. A null name returns false
	 * without querying the package manager.
	 */
	public static boolean isAppInstalled(Context context, String packageName) { 
		boolean bInstalled = false; 
		if (packageName == null) 
				bInstalled = false; 
		else { 
			PackageInfo packageInfo; 
			try { 
				// Flag 0 asks only whether the package exists, with no extra data. An unknown
				// package throws NameNotFoundException, which leaves packageInfo null and so gives
				// false below.
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0); 
				} catch (PackageManager.NameNotFoundException e) {
					packageInfo = null; 
					e.printStackTrace(); 
					} 
			if (packageInfo == null) 
					bInstalled = false; 
			else 
					bInstalled = true; 
			} 
		return bInstalled; 
	}
	
	//分享到facebook module
	// share to faceBook
	public static boolean shareFacebookImage(final Activity activity, final String strVideoName, String packageName,
			Object effect, ShareCallBack callback) {
		// Arguments map by position onto text (EXTRA_TEXT), errorText (the toast shown when the
		// launch throws), logEvent and notInstallText (the toast shown when the package is
		// missing). The path stays a String until shareThirdPart turns it into a file: Uri.
		return shareNormalItem(activity, strVideoName, "com.facebook.katana", "Facebook", "",
				activity.getString(R.string.shareError), "ShareFaceBook", "", callback);
	}

	public static boolean shareTalkImage(final Activity activity, final String strVideoName, String packageName,
			Object effect, ShareCallBack callback) {
		// Here the message string fills the text slot, so it becomes the intent's EXTRA_TEXT
		// rather than the not-installed toast.
		return shareNormalItem(activity, strVideoName, "com.kakao.talk", "kakao",
				"need to kakao Messenger to share", activity.getString(R.string.shareError), "kakao", "", callback);
	}

	public static boolean shareTwitterImage(final Activity activity, final String strVideoName, String packageName,
			Object effect, ShareCallBack callback) {
		return shareNormalItem(activity, strVideoName, "com.twitter.android", "Twitter", "",
				activity.getString(R.string.shareError), "ShareTwitter", "", callback);
	}

	public static boolean shareLineImage(final Activity activity, final String strVideoName, String packageName,
			Object effect, ShareCallBack callback) {
		return shareNormalItem(activity, strVideoName, "jp.naver.line.android", "Line", "",
				activity.getString(R.string.shareError), "ShareLine", "", callback);
	}

	public static boolean shareInstagramImage(final Activity activity, final String strVideoName, String packageName,
			Object effect, ShareCallBack callback) {
		return shareNormalItem(activity, strVideoName, "com.instagram.android", "Instagram", "",
				activity.getString(R.string.shareError), "ShareInstagram", "", callback);
	}

	// 由第三方提供的界面
	// Tumblr
	public static boolean shareTumblrImage(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalItem(activity, videoPath, "com.tumblr", "Tumblr", "",
				activity.getString(R.string.shareError), "ShareTumblr", "", shareCallBack);
	}

	// Pinterest
	public static boolean sharePinterestImage(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalItem(activity, videoPath, "com.pinterest", "pinterest", "",
				activity.getString(R.string.shareError), "Sharepinterest", "", shareCallBack);
	}

	// whatsApp
	public static boolean shareWhatAppImage(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalItem(activity, videoPath, "com.whatsapp", "whatsapp", "",
				activity.getString(R.string.shareError), "Sharewhatsapp", "", shareCallBack);
	}

	// SnapChat
	public static boolean shareSnapChatImage(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalItem(activity, videoPath, "com.snapchat.android", "snapchat", "",
				activity.getString(R.string.shareError), "Sharesnapchat", "", shareCallBack);
	}

	// MessengerposterImage
	public static boolean shareMessengerImage(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalItem(activity, videoPath, "com.facebook.orca", "Messenger", "分享失败",
				activity.getString(R.string.shareError), "ShareMessenger", "", shareCallBack);
	}

	// YouToubePoseterImage
	public static boolean shareYouToubeImage(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalItem(activity, videoPath, "com.google.android.youtube", "YouToube", "分享失败",
				activity.getString(R.string.shareError), "ShareYouToube", "", shareCallBack);
	}

	// facebook视频分享页面
	// share to faceBook
	public static boolean shareFacebookVideo(final Activity activity, final String strVideoName, final String packageName,
			final Object effect, final ShareCallBack callback) {
		// Video wrappers use the String overload of shareNormalVideo, so the path becomes a file:
		// Uri only when the delayed Runnable runs. The not-installed message here sits in the last
		// string slot, so it is the toast shown when the app is missing.
		return shareNormalVideo(activity, strVideoName, "com.facebook.katana", "Facebook", "",
				activity.getString(R.string.shareError), "ShareFaceBook", "Need to install Facebook to share", callback);
	}

	// 分享到twitter
	// share to twitter
	public static boolean shareTwitterVideo(final Activity activity, final String strVideoName, String packageName,
			Object effect, ShareCallBack callback) {
		return shareNormalVideo(activity, strVideoName, "com.twitter.android", "Twitter",
				"Need to install Twitter to share", activity.getString(R.string.shareError), "ShareTwitter", "", callback);
	}

	// share to LINE
	public static boolean shareLineVideo(final Activity activity, final String strVideoName, final String packageName,
			final Object effect, final ShareCallBack callback) {
		return shareNormalVideo(activity, strVideoName, "jp.naver.line.android", "Line",
				"Need to install Line to share", activity.getString(R.string.shareError), "ShareLine", "", callback);
	}

	// 分享到Instagram
	public static boolean shareInstagramVideo(final Activity activity, final String strVideoName, final String packageName,
			final Object effect, final ShareCallBack callback) {
		return shareNormalVideo(activity, strVideoName, "com.instagram.android", "Instagram",
				"need to install Instagram to share", activity.getString(R.string.shareError), "ShareInstagram", "", callback);
	}

	// 第三方的界面
	// Tumblr
	public static boolean shareTumblrVideo(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalVideo(activity, videoPath, "com.tumblr", "Tumblr", "",
				activity.getString(R.string.shareError), "ShareTumblr", "", shareCallBack);
	}

	// Pinterest
	public static boolean sharePinterestVideo(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalVideo(activity, videoPath, "com.pinterest", "pinterest", "",
				activity.getString(R.string.shareError), "Sharepinterest", "", shareCallBack);
	}

	// whatsApp
	public static boolean shareWhatAppVideo(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalVideo(activity, videoPath, "com.whatsapp", "whatsapp", "",
				activity.getString(R.string.shareError), "Sharewhatsapp", "", shareCallBack);
	}

	// tumblr
	public static boolean shareTumblrAppVideo(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		// Targets the same package as shareTumblrVideo. The only differences are the EXTRA_TEXT
		// string and the logEvent tag.
		return shareNormalVideo(activity, videoPath, "com.tumblr", "Tumblr", "need to install Tumblr to share",
				activity.getString(R.string.shareError), "Sharetumblr", "", shareCallBack);
	}

	// SnapChat
	public static boolean shareSnapChatVideo(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalVideo(activity, videoPath, "com.snapchat.android", "snapchat", "",
				activity.getString(R.string.shareError), "Sharesnapchat", "", shareCallBack);
	}

	// MessengerPoster
	public static boolean shareMessengerVideo(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalVideo(activity, videoPath, "com.facebook.orca", "Messenger",
				"need to install Messenger to share", activity.getString(R.string.shareError), "ShareMessenger", "",
				shareCallBack);
	}

	// YouToubePoster
	public static boolean shareYouToubeVideo(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalVideo(activity, videoPath, "com.google.android.youtube", "YouToube", "",
				activity.getString(R.string.shareError), "ShareYouToube", "", shareCallBack);
	}

	// YouKaoKaPoster
	public static boolean shareYouKaokaVideo(final Activity activity, final String videoPath, String packageName,
			Object callback, ShareCallBack shareCallBack) {
		return shareNormalVideo(activity, videoPath, "com.kakao.talk", "kakao", "need to kakao Messenger to share",
				activity.getString(R.string.shareError), "kakao", "", shareCallBack);
	}

	public static void shareUseSystemVideo(final Activity activity, final String strVideoName)
	{
		File f = new File(strVideoName);
		Uri uri =Uri.fromFile(f);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		activity.startActivity (Intent.createChooser (shareIntent, "分享到"));
	}
	
	public static void shareUseSystemImage(final Activity activity, final String strVideoName)
	{
		File f = new File(strVideoName);
		Uri uri =Uri.fromFile(f);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		activity.startActivity (Intent.createChooser (shareIntent, "分享到"));
	}
	
	/**
	 * Possible results: (false, false) when the app is missing, delivered synchronously; (true,
	 * false) when the launch threw; (true, true) when startActivity returned. The last two arrive
	 * about 200 ms later.
	 */
	public interface ShareCallBack
	{
		/**
		 * isInstall   是否安装
		 * isSucc      是否分享成功
		 * @param isInstall
		 * @param isSucc
		 */
		public void onResult(boolean isInstall, boolean isSucc);
	}

	/**
	 * Overload for callers that already hold a content or file Uri, which is passed through
	 * unchanged to shareThirdPartVideo.
	 */
	protected static boolean shareNormalVideo(final Activity activity,  final Uri uri, final String thirdPackage, final String title, final String text,
                                              final String errorText, final String logEvent, String notInstallText, final ShareCallBack callback)
    {
        boolean isAppInstall = isAppInstalled(activity, thirdPackage);
        if (!isAppInstall) {
            Toast.makeText(activity, notInstallText, Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onResult(false, false);
            }
            return false;
        } else {
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, normally the main thread. The Runnable, including its toast and
            // callback, runs on that thread.
            Handler hander = new Handler();
            hander.postDelayed(new Runnable() {

                @Override
                public void run() {
                    boolean isSucc = shareThirdPartVideo(activity, thirdPackage, title, text, uri);

                    if (!isSucc)
                    {
                        Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();

                        if (callback != null) {
                            callback.onResult(true, false);
                        }
                    }
                    else
                    {
                        if (callback != null) {
                            callback.onResult(true, true);
                        }

                    }
                }
            }, 200);
            // True only means the app is installed and the send has been scheduled. The real
            // outcome comes later through the callback, so callers that need it must pass a
            // non-null callback.
            return true;
        }

    }

	/**
	 * Same as the Uri overload, except the path is converted to a file: Uri inside
	 * shareThirdPartVideo when the delayed Runnable runs.
	 */
	protected static boolean shareNormalVideo(final Activity activity, final String strVideoName, final String thirdPackage, final String title, final String text,
											  final String errorText, final String logEvent, String notInstallText, final ShareCallBack callback)
	{
		boolean isAppInstall = isAppInstalled(activity, thirdPackage);
		if (!isAppInstall) {
			Toast.makeText(activity, notInstallText, Toast.LENGTH_LONG).show();
			if (callback != null) {
				callback.onResult(false, false);
			}
			return false;
		} else {
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The final parameters are captured here. If the activity finishes within the
					// 200 ms delay, this still runs against it.
					boolean isSucc = shareThirdPartVideo(activity, thirdPackage, title, text, strVideoName);

					if (!isSucc)
					{
						Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();

						if (callback != null) {
							callback.onResult(true, false);
						}
					}
					else
					{
						if (callback != null) {
							callback.onResult(true, true);
						}

					}
				}
			}, 200);
			return true;
		}

	}
	
	public static boolean shareThirdPart(Activity activity, String strPackage, String title, String text, String path)
	{
		boolean isSucc = false;
		
		try {
			File f = new File(path);
			Uri uri =Uri.fromFile(f);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
	        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
	        shareIntent.setPackage(strPackage);
	        activity.startActivity(shareIntent);
	        isSucc = true;
		} catch (Exception e) {
		}
		return  isSucc;

	}

	/**
	 * Image version of shareNormalVideo with the same install check, 200 ms delay, toasts and
	 * callback contract. It delegates to shareThirdPart.
	 */
	protected static boolean shareNormalItem(final Activity activity,  final String path, final String thirdPackage, final String title, final String text,
											 final String errorText, final String logEvent, String notInstallText, final ShareCallBack callback)
	{
		boolean isAppInstall = isAppInstalled(activity, thirdPackage);
		if (!isAppInstall) {
			Toast.makeText(activity, notInstallText, Toast.LENGTH_LONG).show();
			if (callback != null) {
				callback.onResult(false, false);
			}
			return false;
		} else {
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {

				@Override
				public void run() {
					// For example, if the package was uninstalled between the check and this call,
					// shareThirdPart returns false, the errorText toast appears and onResult(true,
					// false) fires.
					boolean isSucc = shareThirdPart(activity, thirdPackage, title, text, path);

					if (!isSucc)
					{
						Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();

						if (callback != null) {
							callback.onResult(true, false);
						}
					}
					else
					{
						if (callback != null) {
							callback.onResult(true, true);
						}

					}
				}
			}, 200);
			return true;
		}

	}

}
