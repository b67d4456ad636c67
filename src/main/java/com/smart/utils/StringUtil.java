/*
 * Static helpers for strings and form input. They null-check text, loosely parse JSON, resolve a
 * content Uri to a file path and append query parameters to a URL. Other helpers cap an EditText
 * at 16 characters, validate nickname, username, password, email and phone input, and mask a phone
 * number. Each validator returns false and shows a short toast explaining the first rule that
 * failed, so it must run where a toast can be shown. Only the precompiled phoneNumber pattern is
 * shared state, and it is used only by hidePhoneNumber.
 */
package com.smart.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.smart.common.SmartContent;
import com.smart.helpers.ToastHelper;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * Matches 11 digits starting with 13x, 15x except 154, 176, 177, 178 or 18x. The commas inside
     * the brackets are literal characters, not separators.
     */
    private static final Pattern phoneNumber = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[678])|(18[0,0-9]))\\d{8}$");

    /**
     * 检查字符串是否为空
     */
    public static boolean isEmpty(String str) {
        // The literal text "null" counts as empty too, so a value that was stringified from a null
        // reads as missing.
        return str == null || "".equals(str) || "null".equals(str);
    }

    /**
     * 将字符串转换成JSONObject
     */
    public static JSONObject toJSONObject(String json) throws JSONException {
        // Empty input, as isEmpty defines it, returns null instead of throwing.
        JSONObject results = null;
        if (!StringUtil.isEmpty(json)) {
            // At most one leading '[' and one trailing ']' are stripped, so "[{...}]" parses as
            // the object inside. "[]" becomes "", and new JSONObject("") throws JSONException.
            if (json.indexOf("[") == 0)
                json = json.substring(1, json.length());
            if (json.endsWith("]"))
                json = json.substring(0, json.length() - 1);
            results = new JSONObject(json);
        }
        return results;
    }

    /**
     * 通过图片Uri获取绝对路径
     */
    public static String getPath(Context context, Uri uri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Only the MediaStore DATA column is requested, so the result is that column's value from
        // the first row.
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        // Returns null when the query yields no cursor or no row.
        if (cursor == null)
            return res;
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        // The cursor is closed only on the path where it is non-null.
        cursor.close();
        return res;
    }

    /**
     * 把params参数封装到URL中
     */
    public static String makeURL(String baseUrl, Map<String, Object> params) {
        StringBuilder url = new StringBuilder(baseUrl);
        // Every pair gets a leading '&', and the final replace turns "?&" into "?". Example:
        // "a.php" with {x=1} gives "a.php?x=1". A URL that already holds "?" just gets "&x=1"
        // appended. Values are URL-encoded; null values become "null".
        if (url.indexOf("?") < 0)
            url.append('?');
        // Names are appended as given and are not encoded; pairs follow the map's iteration order.
        // params must be non-null.
        for (String name : params.keySet()) {
            url.append('&');
            url.append(name);
            url.append('=');
            url.append(Uri.encode(String.valueOf(params.get(name))));
        }
        return url.toString().replace("?&", "?");
    }

    /**
     * 检查输入框的长度，不能超过最大的长度
     */
    public static void checkEditLength(EditText editText, Editable text) {
        final int MAX_LENGTH = 16;
        int nSelStart = editText.getSelectionStart();
        int nSelEnd = editText.getSelectionEnd();
        // The limit is fixed at 16 characters here, not taken from a setting.
        boolean nOverMaxLength = ((text.length()) > MAX_LENGTH) ? true : false;
        if (nOverMaxLength) {
            // Removes the character just before the cursor plus any selection. Example: 17
            // characters with the cursor at 17 gives delete(16, 17), leaving 16.
            text.delete(nSelStart - 1, nSelEnd);
            // setTextKeepState writes the trimmed text back while keeping the view's selection
            // state.
            editText.setTextKeepState(text);
        }
    }

    /**
     * 验证昵称是否合法
     */
    public static boolean isNicknameOk(String nickname) {
        boolean isOk = false;

        if (TextUtils.isEmpty(nickname)) {
            ToastHelper.showToastShort("昵称不能为空");

        } else if ((nickname.length() < SmartContent.NICKNAME_MIN_LENGTH) | (nickname.length() > SmartContent.NICKNAME_MAX_LENGTH)) {
            ToastHelper.showToastShort("昵称长度2-10位");

        } else {
            // Accepts only ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5; spaces,
            // underscores and punctuation fail.
            String regEx = "^[A-Za-z0-9\\u4e00-\\u9fa5]+$";
            Pattern pat = Pattern.compile(regEx);
            if (pat.matcher(nickname).matches()) {
                isOk = true;
            } else {
                ToastHelper.showToastShort("昵称只能使用中文、字母和数字");
            }
        }
        return isOk;
    }

    /**
     * 验证用户名是否合法
     */
    public static boolean isUsernameOk(String username) {
        boolean isOk = false;

        if (TextUtils.isEmpty(username)) {
            ToastHelper.showToastShort("用户名不能为空");

        } else if ((username.length() < SmartContent.USERNAME_MIN_LENGTH) | (username.length() > SmartContent.USERNAME_MAX_LENGTH)) {
            ToastHelper.showToastShort("用户名长度3-10位");

        } else {
            String regEx = "^[A-Za-z0-9\\u4e00-\\u9fa5]+$";
            Pattern pat = Pattern.compile(regEx);
            if (pat.matcher(username).matches()) {
                isOk = true;
            } else {
                ToastHelper.showToastShort("用户名只能使用中文、字母和数字");
            }
        }
        return isOk;
    }

    /**
     * 验证密码是否合法
     */
    public static boolean isPaswordOk(String password) {
        boolean isOk = false;
        if (TextUtils.isEmpty(password)) {
            ToastHelper.showToastShort("密码不能为空");

        } else if (password.length() < SmartContent.PASSWORD_MIN_LENGTH) {
            ToastHelper.showToastShort("密码不符合规则");

        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 验证邮箱是否合法
     * 举例：1@2是合法的
     */
    public static boolean isEmailOk(String email) {
        boolean isOk = false;

        if (TextUtils.isEmpty(email)) {
            ToastHelper.showToastShort("邮箱不能为空");

        } else if (!email.contains("@")) {
            ToastHelper.showToastShort("邮箱不符合规则");

        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 验证电话号码是否合法
     */
    public static boolean isPhoneOk(String phone) {
        boolean isOk = false;
        // An empty phone counts as valid, so the field is optional.
        if (TextUtils.isEmpty(phone)) {
            isOk = true;
        } else {
            if (phone.length() != 11) {
                ToastHelper.showToastShort("电话号码必须为11位数字");

            } else {
                // Requires exactly 11 ASCII digits but no prefix check, so a number accepted here
                // can still fail the phoneNumber pattern in hidePhoneNumber.
                boolean isNum = phone.matches("[0-9]+");
                if (isNum) {
                    isOk = true;
                } else {
                    ToastHelper.showToastShort("电话号码必须为11位数字");
                }
            }
        }
        return isOk;
    }

    /**
     * 把电话号码的中间4位隐藏，保留前3位和后4位
     */
    public static String hidePhoneNumber(String phone) {
        String unformatted = phone;
        // phone must be non-null. Any input that is not 11 digits matching phoneNumber comes back
        // unchanged.
        if (unformatted.length() == 11 && TextUtils.isDigitsOnly(unformatted)) {
            Matcher mather = phoneNumber.matcher(unformatted);
            if (mather.matches()) {
                String hideStr = "****";
                // Keeps the first 3 and last 4 digits. Example: "13812345678" becomes
                // "138****5678".
                unformatted = unformatted.substring(0, 3) + hideStr
                        + unformatted.substring(7, 11);
            }
        }
        return unformatted;
    }


    /**
     * 从Uri中获取文件路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Same query and result as getPath.
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        // Behaves like getPath: null when the query yields no cursor or no row.
        if (cursor == null)
            return res;
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }
}
