package com.solrotra.sdk.oversea.na.module.captcha.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.captcha.contract.CaptchaContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;

/**
 * Slider captcha against the captcha server. Each load asks for a new challenge: a picture with a
 * gap and the piece that fills it, both as base64 PNG of the same size. A finished slide sends
 * where the piece sits, as a fraction of the picture width, signed with the flow's key; a match
 * answers with the validate token.
 */
public class CaptchaPresenterImpl implements CaptchaContract.CaptchaPresenter {
    private final CaptchaContract.CaptchaView view;
    private final String action;
    private final int captchaType;
    private final String cf;
    private final String enKey;
    /**
     * The challenge now shown; a verify answers this one.
     */
    private String challenge;
    private boolean subscribed = true;

    public CaptchaPresenterImpl(CaptchaContract.CaptchaView view, String action, int captchaType, String cf, String enKey) {
        this.view = view;
        this.action = action;
        this.captchaType = captchaType;
        this.cf = cf;
        this.enKey = enKey;
    }

    @Override
    public void subscribe() {
        subscribed = true;
    }

    /**
     * Answers that arrive after this no longer reach the view.
     */
    @Override
    public void unSubscribe() {
        subscribed = false;
    }

    @Override
    public void loadImages(Context context, boolean reload, boolean refresh, final ImageView keyImage, final ImageView blockImage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cf", cf);
        params.put("action", action);
        params.put("captcha_type", String.valueOf(captchaType));
        params.put("reload", reload ? "1" : "0");
        params.put("refresh", refresh ? "1" : "0");
        HttpClient.getInstance().post(ApiUrl.API_CAPTCHA_INIT, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (!subscribed) {
                    return;
                }
                if (responseData.getCode() != 200) {
                    view.showLoadError(responseData.getCode(), responseData.getMsg());
                    return;
                }
                try {
                    JSONObject data = new JSONObject(responseData.getData());
                    Bitmap image = decodeImage(data.getString("bg"));
                    Bitmap block = decodeImage(data.getString("block"));
                    if (image == null || block == null) {
                        view.showLoadError(-1, "captcha image error");
                        return;
                    }
                    challenge = data.getString("challenge");
                    keyImage.setImageBitmap(image);
                    blockImage.setImageBitmap(block);
                    view.onSliderReady(captchaType);
                } catch (JSONException e) {
                    view.showLoadError(-1, "captcha data error");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (subscribed) {
                    view.showLoadError(-1, throwable.getMessage());
                }
            }
        });
    }

    /**
     * @param x        the piece's left edge, in pixels from the start of the track
     * @param width    how far the piece can travel (track minus piece)
     * @param maxWidth the track, as wide as the picture
     */
    @Override
    public void onSlideFinished(Context context, float x, float width, float maxWidth) {
        String offset = String.format(Locale.US, "%.4f", maxWidth > 0 ? x / maxWidth : 0f);
        HashMap<String, String> params = new HashMap<>();
        params.put("cf", cf);
        params.put("action", action);
        params.put("challenge", challenge);
        params.put("offset", offset);
        params.put("verify_sign", EncryptUtils.encryptMD5ToString(challenge + offset + enKey).toLowerCase(Locale.US));
        HttpClient.getInstance().post(ApiUrl.API_CAPTCHA_VERIFY, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (!subscribed) {
                    return;
                }
                if (responseData.getCode() == 200) {
                    view.onVerifySuccess(action, responseData.getData());
                } else {
                    view.onVerifyFailed(responseData.getCode(), responseData.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (subscribed) {
                    view.onVerifyFailed(-1, throwable.getMessage());
                }
            }
        });
    }

    private static Bitmap decodeImage(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
