/*
 * Drives a Umeng social share board for one Activity. showShareDialog calls the add* helpers to
 * register platform handlers and per-platform share content, limits the board to WEIXIN,
 * WEIXIN_CIRCLE, QZONE, QQ and SINA, and opens it. Every helper writes into the same mController,
 * so their handlers and content objects accumulate on one controller. Single-sign-on results reach
 * the handler that started them only when the hosting Activity forwards its onActivityResult here.
 * dismiss closes the board that showShareDialog opened.
 */
package com.dalnorix.library.um;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.yixin.controller.UMYXHandler;
import com.umeng.socialize.yixin.media.YiXinCircleShareContent;
import com.umeng.socialize.yixin.media.YiXinShareContent;

public final class UMShareHelper {
	private Activity mActivity;
	/**
	 * Set once in the constructor; every helper and public method configures this one controller.
	 */
	private UMSocialService mController;

	public UMShareHelper(Activity activity) {
		mActivity = activity;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	}

	public void showShareDialog(byte[] icon, String content, String url, String title) {
		// Three platforms are removed from the board's config, and setPlatforms below then names
		// the five to offer.
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS);
		// The handlers and content objects are registered before openShare, so the board is
		// configured when it appears.
		addWeiXinToSocialSDK(icon, content, url, title);
		addSinaShareToSocialSDK(icon, content, url, title);
		addQQShareToSocialSDK(icon, content, url, title);
		addQZonShareToSocialSDK(icon, content, url, title);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.SINA);
		mController.openShare(mActivity, false);

		// Generic text and image are set on the controller itself, in addition to the per-platform
		// content objects the helpers set.
		mController.setShareContent(content);
		// 设置分享图片
		mController.setShareImage(new UMImage(mActivity, icon));

	}

	public void dismiss() {
		mController.dismissShareBoard();
	}

	/**
	 * requestCode selects the SSO handler registered for it; a code with no handler is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 将SSO授权结果交给对应的Handler */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}


	/**
	 * Registers two YiXin handlers under one app id, the second marked as the circle target, and
	 * pairs each with its own content object holding text, title, image and URL.
	 */
	private void addYiXintoSocialSDK(byte[] icon_res, String content, String url, String title) {
		String appId = "YOUR_YIXIN_APP_ID";
		UMYXHandler yixinHandler = new UMYXHandler(mActivity, appId);
		yixinHandler.enableLoadingDialog(false);
		yixinHandler.addToSocialSDK();
		YiXinShareContent yiXinShareContent = new YiXinShareContent();
		yiXinShareContent.setShareContent(content);
		yiXinShareContent.setTitle(title);
		yiXinShareContent.setShareImage(new UMImage(mActivity, icon_res));
		yiXinShareContent.setTargetUrl(url);
		mController.setShareMedia(yiXinShareContent);

		// The circle target needs its own handler instance, which setToCircle(true) tells apart
		// from the first.
		UMYXHandler yxCircleHandler = new UMYXHandler(mActivity, appId);
		yxCircleHandler.setToCircle(true);
		yxCircleHandler.addToSocialSDK();
		// 设置朋友圈分享的内容
		YiXinCircleShareContent yiXinCircleShareContent = new YiXinCircleShareContent();
		yiXinCircleShareContent.setShareContent(content);

		yiXinCircleShareContent.setTitle(title);
		yiXinCircleShareContent.setShareImage(new UMImage(mActivity, icon_res));
		yiXinCircleShareContent.setTargetUrl(url);
		mController.setShareMedia(yiXinCircleShareContent);

	}

	/**
	 * Follows the same two-handler pattern as the YiXin helper, for WEIXIN and WEIXIN_CIRCLE, with
	 * one app id and secret shared by both handlers.
	 */
	private void addWeiXinToSocialSDK(byte[] icon_res, String content, String url, String title) {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";

		UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(new UMImage(mActivity, icon_res));
		mController.setShareMedia(weixinContent);


		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 设置朋友圈分享的内容

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(content);
		circleMedia.setShareImage(new UMImage(mActivity, icon_res));
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
	}

	// 添加人人网SSO授权的Handler
	private void addRenRenShareToSocialSDK() {
		// This handler is registered through getConfig().setSsoHandler with an id, a key and a
		// secret, not through addToSocialSDK.
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(mActivity, "YOUR_RENREN_APP_ID",
				"YOUR_RENREN_APP_KEY", "YOUR_RENREN_APP_SECRET");
		mController.getConfig().setSsoHandler(renrenSsoHandler);
	}

	/**
	 * Registers only an SSO handler for SINA and sets no platform-specific content object, unlike
	 * the QQ and QZONE helpers.
	 */
	private void addSinaShareToSocialSDK(byte[] icon_res, String content, String url, String title) {
		// 添加新浪SSO授权
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		// Logs the handler's appKey entry from mExtraData under the tag "Test"; a missing entry
		// concatenates as "null".
		Log.i("Test", "key  " + sinaSsoHandler.mExtraData.get("appKey"));
		mController.getConfig().setSsoHandler(sinaSsoHandler);

	}

	/**
	 * Registers the QZONE handler and its content object; the text gets "!" appended, so "Hi" is
	 * shared as "Hi!".
	 */
	private void addQZonShareToSocialSDK(byte[] icon_res, String content, String url, String title) {
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP
		// kEY.
		// 添加QQ空间平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();


		QZoneShareContent shareContent = new QZoneShareContent();
		shareContent.setShareContent(content + "!");
		shareContent.setTargetUrl(url);
		shareContent.setTitle(title);
		shareContent.setShareImage(new UMImage(mActivity, icon_res));
		mController.setShareMedia(shareContent);

	}

	/**
	 * Uses the same app id and key as the QZONE helper and the same "!" suffix on the text, but
	 * with a QQ handler and QQ content type.
	 */
	private void addQQShareToSocialSDK(byte[] icon_res, String content, String url, String title) {
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP
		// kEY.
		// 添加QQ平台
		UMQQSsoHandler umqqSsoHandler = new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		umqqSsoHandler.addToSocialSDK();

		// 设置分享内容
		QQShareContent shareContent = new QQShareContent();
		shareContent.setShareContent(content + "!");
		shareContent.setTargetUrl(url);
		shareContent.setTitle(title);
		shareContent.setShareImage(new UMImage(mActivity, icon_res));
		mController.setShareMedia(shareContent);

	}
}
