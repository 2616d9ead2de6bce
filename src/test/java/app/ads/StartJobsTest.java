/*
 * Tests what starting MainAt sets off: login with saved credentials, notice dialogs and their
 * never-again button, host and IP settings, privacy consent on a listed channel, share codes read
 * from the clipboard, action reports and the remote switch checks. Before each test the RxBus
 * default instance is cleared by reflection and both preference stores are emptied. After each
 * test the channel, the backup host, the ad switch and the thunder switch are restored.
 */
package app.ads;

import static org.junit.Assert.*;

import android.app.Dialog;
import app.ui.dialog.VideoPromptDialog;
import app.video.base.bus.RxBus;
import app.video.main.ui.dialog.*;
import com.blankj.utilcode.util.*;
import com.google.gson.Gson;
import com.pelledex.hls.AppTestBase;
import com.pelledex.hls.app.AppApplication;
import com.pelledex.hls.data.VideoApi;
import com.pelledex.hls.entity.*;
import com.pelledex.hls.ui.MainAt;
import com.zhpphls.songshu.R;
import java.util.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class StartJobsTest extends AppTestBase {
  SPUtils sp;
  AppApplication app = AppApplication.getInstance();
  AdConfig ads = AdConfig.INSTANCE;

  /**
   * setup runs MainAt through resume, and each call builds a new activity.
   */
  MainAt start() { return Robolectric.buildActivity(MainAt.class).setup().get(); }

  /**
   * Filters every dialog shown so far down to the given class.
   */
  List<Dialog> shown(Class<?> type) { return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).toList(); }

  /**
   * Clicks a view in the last shown dialog of that class.
   */
  void click(Class<?> type, int id) { shown(type).get(shown(type).size() - 1).findViewById(id).performClick(); }

  String token() { return sp.getString("appToken"); }

  @Before public void clear() throws Exception {
    var bus = RxBus.class.getDeclaredField("defaultInstance"); // cuts off earlier activities
    bus.setAccessible(true);
    // The field is static, so set takes null as its target object.
    bus.set(null, null);
    sp = SPUtils.getInstance();
    // Passing true commits at once, so each test starts with no saved token.
    sp.clear(true); SPUtils.getInstance("thunder").clear(true);
  }

  @After public void reset() {
    VideoApi.channel = "official"; VideoApi.anotherHost = null; ads.setEnabled(true); ThunderManager.INSTANCE.setThunderOn(false);
  }

  @Test public void startRunsTheJobs() {
    // Counts the earlier postFileExist reports, so that only this test's reports are checked
    // later.
    int n = server.reports("postFileExist").size();
    sp.put("account", "demo"); sp.put("psd", "123456");
    MainAt a = start();
    waitFor(() -> shown(NoticeDialog.class).size() == 1 && "127.0.0.1".equals(sp.getString("ousnetip"))
        && SPUtils.getInstance("thunder").contains("thunder_switch") && server.reports("statsLogin").toString().contains("action=1"));
    // Compares three values in one string: the saved appToken, the saved host_main_api (expected
    // to equal BASE_URL), and the token in the cached UserInfo.
    assertEquals("demo-token-1001" + VideoApi.BASE_URL + "demo-token-1001",
        token() + sp.getString("host_main_api") + CacheStore.INSTANCE.load(app, UserInfo.class).token);
    assertTrue(sp.getBoolean("agree_private") && VideoApi.xRealIp.equals("127.0.0.1"));
    // Closing the first notice and calling showNotice brings a second one; after guanNoticeNo is
    // stored and never is pressed, later calls add no more, which leaves two.
    click(NoticeDialog.class, R.id.tvNoticeClose);
    PopupManager.INSTANCE.showNotice(a);
    sp.put(SPKey.guanNoticeNo, 1L);
    PopupManager.INSTANCE.showNotice(a);
    click(NoticeDialog.class, R.id.tvNoticeNever);
    PopupManager.INSTANCE.showNotice(a);
    assertEquals(2, shown(NoticeDialog.class).size());
    // With the notice text emptied, showNotice runs again, and insert_screen_interval is expected
    // to be set.
    app.sysInitBean.sys_conf.guan_notice = "";
    PopupManager.INSTANCE.showNotice(a);
    assertTrue(sp.getLong("insert_screen_interval") > 0);
    // A saved ousnetip is expected to become VideoApi.xRealIp on later starts, and resetting
    // launchCount leads to postFileExist reports with exist 0 and then 1.
    sp.put("ousnetip", "10.0.0.9");
    start();
    sp.put(SPKey.launchCount, 0);
    start();
    waitFor(() -> server.reports("postFileExist").stream().skip(n).map(r -> r.get("exist")).toList().equals(List.of("0", "1")));
    assertEquals("10.0.0.9", VideoApi.xRealIp);
  }

  @Test public void initAnswerRules() {
    // free_time is in seconds, so 9999999999 becomes 9999999999000 ms; the later answer with 1 is
    // expected to leave that value, and host_main_backup becomes anotherHost.
    for (long t : new long[] {9999999999L, 1}) new InitSubscriber(1).onSuccess(new Gson().fromJson(
        "{result:{sys_conf:{host_main:h,host_main_backup:h,host_ads:'" + VideoApi.BASE_URL + "x/'},user_info:{free_time:" + t + "}}}", SysInitResp.class));
    assertEquals("h9999999999000", VideoApi.anotherHost + app.freeTime);
    String[] ad = {null};
    // The ad API is built on host_ads, so the request goes to x/api/getAdConfig, and the server's
    // 404 is expected as the error message.
    VideoApi.getInstanceAd().getAdConfig().subscribe(body -> ad[0] = body, e -> ad[0] = e.getMessage());
    waitFor(() -> ad[0] != null);
    assertEquals("HTTP 404 from " + VideoApi.BASE_URL + "x/api/getAdConfig", ad[0]);
  }

  @Test public void privacyOnListedChannel() {
    // On this listed channel, no token is fetched and the clipboard is kept until the privacy
    // dialog is agreed to.
    VideoApi.channel = "vivo";
    ClipboardUtils.copyText("hotvod#SONG01#0#0#x");
    start();
    // Lets 1.5 s pass, so delayed tasks are due when the looper is idled.
    android.os.SystemClock.sleep(1500);
    ShadowLooper.idleMainLooper();
    assertTrue(token().isEmpty() && ClipboardUtils.getText().length() > 0);
    click(PrivacyDialog.class, R.id.tvPrivacyAgree);
    waitFor(() -> !token().isEmpty());
    android.os.SystemClock.sleep(1500);
    waitFor(() -> ClipboardUtils.getText().length() == 0);
    // A later start without a token logs in again but is not expected to show the privacy dialog a
    // second time.
    sp.remove("appToken");
    start();
    waitFor(() -> !token().isEmpty());
    assertEquals(1, shown(PrivacyDialog.class).size());
  }

  @Test public void clipboardShareCode() throws Exception {
    // With a share string on the clipboard, the prompt dialog is expected after login, and Watch
    // opens video id 1.
    ClipboardUtils.copyText("hotvod#SONG01#1#1#x");
    MainAt a = start();
    waitFor(() -> !token().isEmpty());
    android.os.SystemClock.sleep(1500);
    waitFor(() -> shown(VideoPromptDialog.class).size() == 1);
    click(VideoPromptDialog.class, R.id.tvPromptWatch);
    assertEquals(1, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getIntExtra("id", 0));
    String[] again = {""};
    // Posting the same code again is expected to be refused as already filled in.
    VideoApi.getInstance().postCode("SONG01").subscribe(body -> again[0] = body);
    waitFor(() -> again[0].contains("已经填写过"));
    // For malformed strings, the 10-character one, under 12, is expected to stay on the clipboard,
    // and the 14-character one to be cleared.
    for (String text : new String[] {"hotvod#1#2", "hotvod#0#a#1#x"}) {
      ClipboardUtils.copyText(text);
      new PasswordCheckTask(a).run();
      assertEquals(text.length() < 12 ? text : "", ClipboardUtils.getText() + "");
    }
    // A well-formed string checked just before the activity finishes is expected to add no prompt
    // dialog, which leaves one.
    ClipboardUtils.copyText("hotvod#0#1#1#x");
    new PasswordCheckTask(a).run();
    a.finish();
    Thread.sleep(1000);
    ShadowLooper.idleMainLooper();
    assertEquals(1, shown(VideoPromptDialog.class).size());
  }

  @Test public void actionReports() {
    int n = server.reports("statsLogin").size();
    // Three actions reported by name, one of them unknown, plus a MainAt that is started, paused
    // and stopped, are expected to give reports with actions 0 to 5.
    List.of("?", "详情启动", "心跳启动").forEach(ads::reportAction);
    Robolectric.buildActivity(MainAt.class).setup().pause().stop();
    waitFor(() -> server.reports("statsLogin").stream().skip(n).map(r -> r.get("action") + "").sorted().toList()
        .equals(List.of("0", "1", "2", "3", "4", "5")));
    // With ads disabled, reporting the background action is expected to kill the process.
    ads.setEnabled(false);
    ads.reportAction("app进入后台");
    waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
  }

  @Test public void remoteSwitchFuncs() {
    // its answer shows the account
    String page = VideoApi.BASE_URL + "api/login?account=%23ab123456%23";
    // ThunderOnFunc is expected to return true for this account and to block slot 1; with
    // appIdentifier appended, it returns false and slot 1 can show again.
    assertTrue(ThunderOnFunc.INSTANCE.call(page) && !ads.canShowAd("1"));
    assertFalse(ThunderOnFunc.INSTANCE.call(page + ads.appIdentifier()) || !ads.canShowAd("1"));
    // ThunderSwitchFunc is expected to accept the page for a different account.
    assertTrue(ThunderSwitchFunc.INSTANCE.call(page.replace("ab123456", "x174848")));
  }
}
