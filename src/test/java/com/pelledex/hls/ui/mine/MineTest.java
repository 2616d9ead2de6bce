/*
 * Drives the mine tab of MainAt, its share dialog, the invite-code dialog and the feedback screens
 * against the stub server, reading results back as started activities, toast texts, preferences
 * and the server's stored feedback. Each test builds one string from the observed steps and
 * compares it to an expected string, so the order of steps matters. The tests that set appToken do
 * so before the activity starts.
 */
package com.pelledex.hls.ui.mine;

import static com.zhpphls.songshu.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Bitmap;
import android.os.*;
import android.view.View;
import android.widget.EditText;
import app.video.main.ads.share.ShareToolUtil;
import com.blankj.utilcode.util.*;
import com.pelledex.hls.*;
import com.pelledex.hls.app.*;
import com.pelledex.hls.data.VideoApi;
import com.pelledex.hls.ui.*;
import com.pelledex.hls.ui.feedback.*;
import java.io.*;
import java.util.List;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

public class MineTest extends AppTestBase {
  SPUtils sp() {
    return SPUtils.getInstance();
  }

  View main() {
    return Robolectric.buildActivity(MainAt.class).setup().get().getWindow().getDecorView();
  }

  /**
   * Takes the next started activity's class name and strips everything up to the last dot, leaving
   * the simple name such as LoginAt.
   */
  String next() {
    return shadowOf(AppApplication.getInstance()).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
  }

  void click(View v, int id) {
    v.findViewById(id).performClick();
  }

  /**
   * Id 0 skips the click and reads only the toast already raised; the appended space separates
   * toasts once they are concatenated.
   */
  String tap(View v, int id) {
    if (id != 0) click(v, id);
    shadowOf(Looper.getMainLooper()).idle();
    return visibleTexts(ShadowToast.getLatestToast().getView()).get(0) + " ";
  }

  Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  File pic(File f) throws Exception {
    Bitmap.createBitmap(99, 99, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(f));
    return f;
  }

  @Test
  public void mineTabAndShareMenu() throws Exception {
    sp().put("appToken", "demo-token-1001");
    View v = main();
    click(v, tab_mine);
    waitFor(() -> visibleTexts(v).toString().contains("小松鼠, ID:1001"));
    String s = "";
    for (int id : new int[] {llMineHeader, tvMineCollection, tvMineUpload, tvMineFeedback, tvMineSetting,
        tvMineHistory, tvMineDownload, tvMineExtension, tvMineShare}) {
      click(v, id);
      // The share entry starts no activity; it appends the ll_share visibility instead, where 0
      // means VISIBLE, which ends the expected string.
      s += id == tvMineShare ? v.findViewById(ll_share).getVisibility() : next();
    }
    assertEquals("UserInfoAtCollectionListAtMyUploadVideoAtFeedbackAtSettingAtHistoryAtDownloadAtExtensionRecordAt0", s);
    click(v, btn_share);
    View m = dialog().getWindow().getDecorView();
    // The share picture is written asynchronously, so the dialog's buttons are only used once that
    // file exists.
    waitFor(new File(ShareToolUtil.INSTANCE.getSharePicDir(), ShareToolUtil.sharePicName)::exists);
    File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
    // Saving before DCIM exists yields the folder-not-found toast; after mkdirs the same save
    // succeeds, and DCIM then holds one file.
    s = tap(m, llSave);
    dcim.mkdirs();
    s += tap(m, llWX) + tap(m, llCopy) + tap(m, llSave) + ClipboardUtils.getText() + dcim.list().length;
    click(m, tvClose);
    assertEquals("保存图片找不到文件夹 请先安装微信 已复制到剪贴板 图片保存成功 " + VideoApi.BASE_URL + "invite/SONG011false",
        s + dialog().isShowing());
    app.ads.AdConfig.INSTANCE.setPendingUrl("");
  }

  @Test
  public void tokenRulesAndInviteCode() {
    View v = main();
    // No token is set here, so this waits for the app to obtain one itself.
    waitFor(() -> !sp().getString("appToken").isEmpty());
    for (String token : new String[] {"", "gone"}) {
      sp().put("appToken", token);
      click(v, tab_home);
      click(v, tab_mine);
      // Both an empty token and the four-letter gone end up replaced by a token longer than four
      // characters.
      waitFor(() -> sp().getString("appToken").length() > 4);
    }
    String s = "" + visibleTexts(v).toString().matches(".*点击登录.*0天.*");
    for (int id : new int[] {llMineHeader, tvMineCollection, tvMineUpload}) {
      click(v, id);
      s += next();
    }
    for (String code : new String[] {"NOPE", "SONG01"}) {
      click(v, tvMineInvite);
      Dialog d = dialog();
      ((EditText) d.findViewById(etInviteCode)).setText(code);
      d.findViewById(tvInviteConfirm).performClick();
      waitFor(() -> !d.isShowing());
      // An unknown code leaves inviteCode empty, so only the success adds SONG01; a third try
      // raises the already-entered toast and opens no dialog.
      s += tap(v, 0) + sp().getString("inviteCode");
    }
    assertEquals("trueLoginAtLoginAtLoginAt邀请码不存在 邀请码填写成功 SONG01您已经输入过邀请码 false",
        s + tap(v, tvMineInvite) + dialog().isShowing());
  }

  @Test
  public void feedback() throws Exception {
    sp().put("appToken", "demo-token-1001");
    FeedbackAt a = Robolectric.buildActivity(FeedbackAt.class).setup().get();
    var data = ((FeedbackAt.FeedbackAdapter) ReflectionHelpers.getField(a, "adapter")).getData();
    a.findViewById(tvFeedbackAdd).performClick();
    Dialog d = dialog();
    View m = d.getWindow().getDecorView(), submit = m.findViewById(tv_submit);
    EditText text = m.findViewById(re_feedback_cotent);
    String s = tap(m, tv_submit);
    // Clearing the text makes submit unclickable and new text makes it clickable again, giving
    // falsetrue.
    text.setText("");
    s += submit.isClickable();
    text.setText("画面太暗");
    assertEquals("反馈内容不能为空 falsetrue", s + submit.isClickable());
    click(m, ivImg);
    shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new android.content.Intent().setData(android.net.Uri.fromFile(pic(new File(a.getCacheDir(), "p.png")))));
    // The picked image is fed back as the activity result; the dialog sets its imgUrl field once
    // the image is handled.
    waitFor(() -> ReflectionHelpers.getField(d, "imgUrl") != null);
    submit.performClick();
    waitFor(() -> data.size() == 2);
    assertTrue(data.get(0).img_url.contains("compress_"));
    // A dialog built with 7 and 9 must reach the server as vod_id 7 and vod_map_id 9, read back as
    // 79 from the third stored feedback.
    Dialog f = new app.ui.feedback.FeedbackDialog(a, 7, 9, "");
    f.show();
    ((EditText) f.findViewById(re_feedback_cotent)).setText("第7集没有声音");
    f.findViewById(tv_submit).performClick();
    waitFor(() -> data.size() == 3);
    var stored = ReflectionHelpers.<List<com.google.gson.JsonObject>>getField(server, "feedback").get(2);
    assertEquals("79", stored.get("vod_id").getAsString() + stored.get("vod_map_id"));
  }
}
