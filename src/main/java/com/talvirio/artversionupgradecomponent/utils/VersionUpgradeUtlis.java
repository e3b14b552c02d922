/*
 * Checks a server for a newer app version and shows one upgrade dialog fragment, built either with
 * the dialog's default layout or with a layout and view ids the caller supplies. Callers bind a
 * context and set the url, request parameters and callback through chained setters, then call
 * checkVersion with a FragmentActivity. A response must pass several filters before a dialog is
 * built: missing data, pushType, a suggested version the user already ignored, and a version code
 * not above the installed one. Rejected responses go through failCallback, and the other private
 * helpers record the outcome in UpdateDialogState before notifying the callback. Cancelling a
 * suggested update can start a timer that re-runs checkVersion after growing delays, and destory
 * tears down the request, the dialog and the timer.
 */
package com.talvirio.artversionupgradecomponent.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.talvirio.artversionupgradecomponent.R;
import com.talvirio.artversionupgradecomponent.callback.IVersionCallback;
import com.talvirio.artversionupgradecomponent.model.VersionUpgradeBean;
import com.talvirio.artversionupgradecomponent.view.UpgradePopWin;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton holding the check request, the retry timer and the single upgrade dialog.
 * UpdateDialogState records the last outcome: -1 for no check yet or an unusable activity, 0 for
 * nothing to show, 1 for shown, 2 for accepting a suggested update, 3 for cancel, and 4 for
 * accepting a forced update.
 */
public class VersionUpgradeUtlis {
  /**
   * Application context from bindContext; it is read when comparing version codes, so bindContext
   * must run before any response arrives.
   */
  private Context context = null;
  /**
   * Replaced on each checkVersion call; destory disposes only the most recent one.
   */
  private Disposable checkVersionDisposable = null;
  private String checkVersionUrl = null;
  private HashMap paramsMap = null;
  private UpgradePopWin upgradePopWin = null;
  /**
   * Pending re-check timer, non-null only while a timer is waiting; the custom-layout cancel
   * handler reads it to decide whether to record the version as ignored.
   */
  private Disposable retryDisposable = null;
  /**
   * Set true only when a suggested update (updateType 1) is offered; retryUpgrade schedules
   * nothing while it is false.
   */
  private boolean canTry = false;
  /**
   * Counts every retryUpgrade call for the singleton's lifetime; nothing here resets it, not even
   * destory.
   */
  private int retryCount = 0;
  /**
   * Handed to each newly created dialog, so changing it later does not affect a dialog already
   * built.
   */
  private int popWidth = 0;

  public UpgradePopWin getUpgradePopWin() {
    return upgradePopWin;
  }

  public VersionUpgradeUtlis setPopWidth(int popWidth) {
    this.popWidth = popWidth;
    return this;
  }

  public boolean isCanTry() {
    return canTry;
  }

  public void setCanTry(boolean canTry) {
    this.canTry = canTry;
  }

  ///////////////////////////////

  public static VersionUpgradeUtlis getInstance() {
    // Holder is initialized on the first call, so the single instance is created lazily and the
    // JVM serializes its construction.
    return VersionUpgradeUtlis.Holder.holder;
  }

  public static class Holder {
    public static final VersionUpgradeUtlis holder = new VersionUpgradeUtlis();
  }

  private VersionUpgradeUtlis() {
  }

  public VersionUpgradeUtlis bindContext(Context context) {
    // Keeps the application context rather than the activity, so the singleton does not hold a
    // screen; MMKV is initialized here, so cached ignored versions can be read only after this
    // call.
    this.context = context.getApplicationContext();
    MMKVUtils.getInstance().initMMKV(context);
    return this;
  }

  ///////////////////////////////

  private IVersionCallback callback = null;

  /**
   * Returns at once; the outcome arrives later through the callback and UpdateDialogState. A
   * finishing activity reports -1 without sending any request.
   */
  public VersionUpgradeUtlis checkVersion(Activity activity) {
    if (activity.isFinishing()) {
      failCallback("", -1);
      return this;
    }
    checkVersionDisposable = RequestImpl.getInstance().postForCustomBean(checkVersionUrl, paramsMap, VersionUpgradeBean.class, new IRequest.CallBack<VersionUpgradeBean>() {
      @Override
      public void start(Disposable disposable) {
      }

      @Override
      public void success(VersionUpgradeBean versionUpgradeBean) {
        // An empty body, a missing upgrade block or a blank currentVersion counts as nothing to
        // show (state 0).
        if (versionUpgradeBean == null || versionUpgradeBean.upgrade == null
          || TextUtils.isEmpty(versionUpgradeBean.upgrade.currentVersion)) {
          failCallback("", 0);
          return;
        }
        // pushType 1 also means no dialog, whatever the version.
        if (versionUpgradeBean.upgrade.pushType == 1) {
          failCallback("", 0);
          return;
        }
        // A suggested update that the user already ignored for this exact version is skipped.
        // cancel() records it through noUpgradesYet once no re-check is pending.
        if (versionUpgradeBean.upgrade.updateType == 1) {
          if (MMKVUtils.getInstance().getNoUpgradesCache(versionUpgradeBean.upgrade.currentVersion)) {
            failCallback("", 0);
            return;
          }
        }
        // currentVersion is parsed as an integer version code, so it must be digits only; for
        // example "105" against an installed 104 continues, while "104" stops with state 0.
        if (Integer.parseInt(versionUpgradeBean.upgrade.currentVersion) <= AppUtils.getVersionCode(context)) {
          failCallback("", 0);
          return;
        }
        // Only updateType 1 and 2 reach the dialog; any other value returns without calling any
        // callback and leaves UpdateDialogState unchanged.
        if (1 == versionUpgradeBean.upgrade.updateType
          || 2 == versionUpgradeBean.upgrade.updateType) {

          // canTry is set before any dialog exists, so a later cancel knows whether re-checks are
          // allowed.
          if (1 == versionUpgradeBean.upgrade.updateType) {
            //建议更新，取消后允许再次弹出
            setCanTry(true);
          } else if (2 == versionUpgradeBean.upgrade.updateType) {
            //强制更新
            setCanTry(false);
          } else {
            setCanTry(false);
          }

          // A dialog the singleton already holds is reused rather than a second one being created;
          // see the else branch.
          if (upgradePopWin == null) {
            //配置升级参数
            Bundle bundle = new Bundle();
            bundle.putSerializable("versionUpgrade", versionUpgradeBean.upgrade);
            // Default path: the dialog uses its own layout and receives the bean only through its
            // arguments.
            if (!isLoadCustomLsyout()) {
              upgradePopWin = new UpgradePopWin();
              upgradePopWin.setPopWidth(popWidth);
              upgradePopWin.setCancelUpgradeListener(new UpgradePopWin.UpgradeListener() {
                @Override
                public void sure(boolean mustUpdate) {
                  // Records an accepted update as state 2 when it is suggested and 4 when it is
                  // forced; mustUpdate is passed on from the dialog unchanged.
                  if (versionUpgradeBean.upgrade.updateType == 1) {
                    sureCallback(2, mustUpdate);
                  } else if (versionUpgradeBean.upgrade.updateType == 2) {
                    sureCallback(4, mustUpdate);
                  }
                }

                @Override
                public void cancel() {
                  // retryCount is at least 1 after its increment, so a limit of 0 returns at once
                  // and this path never schedules a re-check; the version is then always recorded
                  // as ignored.
                  retryUpgrade(0, 60, activity, paramsMap);
                  MMKVUtils.getInstance().noUpgradesYet(versionUpgradeBean.upgrade.currentVersion);
                  cancelCallback(3);
                }
              });
              upgradePopWin.setArguments(bundle);
              //判断fragment弹出
              // The activity must be a FragmentActivity, or this cast throws.
              FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
              // Checked after the dialog is built but before it is shown: a destroyed activity
              // discards the dialog and reports -1, so the next check starts fresh.
              if (activity.isDestroyed()) {
                upgradePopWin = null;
                failCallback("", -1);
                return;
              }
              // State 1 and the success callback come before the show call.
              successCallback(upgradePopWin, 1);
              upgradePopWin.show(fragmentManager, UpgradePopWin.class.getSimpleName());
            } else {
              // Custom path: the listeners are the same, but the layout and every view id and text
              // come from the fields set on this singleton.
              upgradePopWin = new UpgradePopWin();
              upgradePopWin.setPopWidth(popWidth);
              upgradePopWin.setCancelUpgradeListener(new UpgradePopWin.UpgradeListener() {
                @Override
                public void sure(boolean mustUpdate) {
                  if (versionUpgradeBean.upgrade.updateType == 1) {
                    sureCallback(2, mustUpdate);
                  } else if (versionUpgradeBean.upgrade.updateType == 2) {
                    sureCallback(4, mustUpdate);
                  }
                }

                @Override
                public void cancel() {
                  // For a suggested update, a limit of 5 allows four re-checks, at 60, 240, 540
                  // and 960 seconds, because retryCount counts all cancels so far.
                  retryUpgrade(5, 60, activity, paramsMap);
                  // The version is ignored only once no re-check is pending, so the scheduled
                  // retry can still show it.
                  if (retryDisposable == null) {
                    MMKVUtils.getInstance().noUpgradesYet(versionUpgradeBean.upgrade.currentVersion);
                  }
                  cancelCallback(3);
                }
              });
              upgradePopWin.setLayoutId(getLayoutCustom());
              UpgradePopWin.ViewBuilder viewBuilder = upgradePopWin.new ViewBuilder();
              // Ids left at 0 and messages left null are passed on as they are; UpgradePopWin
              // decides how to treat them.
              viewBuilder.setTitleId(getTitleId())
                .setLastVersionId(getLastVersionId())
                .setUpgradeMessageId(getUpgradeMessageId())
                .setSureLId(getUpgradeBtnId())
                .setSureTextId(getUpgradeMsgId())
                .setCancelLId(getCancelBtnId())
                .setCancelTextId(getCancelMsgId())
                .setUpgradeProgressId(getUpgradeProgressId()).setTitleMsg(getTitleMsg())
                .setCancelTextMsg(getCancelMsg())
                .setLastVersionMsg(getLastVersionMsg())
                .setSureTextMsg(getUpgradeBtnMsg());
              upgradePopWin.setViewBuilder(viewBuilder);
              upgradePopWin.setArguments(bundle);
              //判断fragment弹出
              successCallback(upgradePopWin, 1);
              upgradePopWin.show(((FragmentActivity) activity).getSupportFragmentManager(), UpgradePopWin.class.getSimpleName());
            }
          } else {
            // Reached when a dialog already exists. One that is showing is reported again as state
            // 1, and one that is not showing gets hide() with no callback. One whose Dialog is
            // null is dropped and the same bean is processed again, which then builds a new
            // dialog.
            if (upgradePopWin != null
              && upgradePopWin.getDialog() != null
              && upgradePopWin.getDialog().isShowing()) {
              successCallback(upgradePopWin, 1);
              upgradePopWin.getDialog().show();
            } else if (upgradePopWin != null
              && upgradePopWin.getDialog() != null
              && !upgradePopWin.getDialog().isShowing()) {
              upgradePopWin.getDialog().hide();
            } else {
              upgradePopWin = null;
              success(versionUpgradeBean);
            }
          }
        }
      }

      @Override
      public void failed(String errorCode, String error) {
        // Network or parsing failures are reported like an empty response, with state 0 rather
        // than -1.
        failCallback("", 0);
      }

      @Override
      public void complete() {
      }
    });
    return this;
  }


  /**
   * Schedules one delayed re-check, and a new call replaces any pending timer. The delay is time
   * times retryCount squared, because retryCount is at least 1 once it has been incremented.
   */
  public VersionUpgradeUtlis retryUpgrade(int retry, long time, Activity activity, HashMap hashMap) {
    retryCount = retryCount + 1;
    // The count grows even when this call ends up scheduling nothing.
    if (retryCount >= retry) {
      return this;
    }
    // Forced updates set canTry to false, so they never schedule a re-check.
    if (!isCanTry()) {
      return this;
    }
    // At most one timer is pending at a time.
    if (retryDisposable != null) {
      retryDisposable.dispose();
      retryDisposable = null;
    }
    retryDisposable = Observable.timer(retryCount == 0 ? time : time * (int) Math.pow(retryCount, 2), TimeUnit.SECONDS,
      AndroidSchedulers.mainThread())
      .subscribe(aLong -> {
        // The timer fires on the main thread; each branch disposes and clears retryDisposable, so
        // the custom cancel handler afterwards sees no pending re-check.
        if (activity.isFinishing()) {
          if (retryDisposable != null) {
            retryDisposable.dispose();
            retryDisposable = null;
          }
          return;
        }

        // A dialog that is still showing ends the re-check, and one that is not showing is shown
        // again instead of asking the server.
        if (upgradePopWin != null
          && upgradePopWin.getDialog() != null
          && upgradePopWin.getDialog().isShowing()) {
          if (retryDisposable != null) {
            retryDisposable.dispose();
            retryDisposable = null;
          }
          return;
        } else if (upgradePopWin != null
          && upgradePopWin.getDialog() != null
          && !upgradePopWin.getDialog().isShowing()) {
          if (retryDisposable != null) {
            retryDisposable.dispose();
            retryDisposable = null;
          }
          upgradePopWin.getDialog().show();
          if (retryDisposable != null) {
            retryDisposable.dispose();
            retryDisposable = null;
          }
          return;
        } else if (upgradePopWin != null
          && upgradePopWin.getDialog() != null) {
          if (retryDisposable != null) {
            retryDisposable.dispose();
            retryDisposable = null;
          }
          return;
        }

        // No usable dialog is left, so a fresh request is sent, and its result may build a new
        // dialog.
        upgradePopWin = null;

        // checkVersion is called again with the same activity the timer captured.
        checkVersion(activity);
        if (retryDisposable != null) {
          retryDisposable.dispose();
          retryDisposable = null;
        }
      }, throwable -> {
        if (retryDisposable != null) {
          retryDisposable.dispose();
          retryDisposable = null;
        }
      });
    return this;
  }

  /**
   * Leaves retryCount, canTry and UpdateDialogState as they were, so a later check continues the
   * same retry count.
   */
  public void destory() {
    if (checkVersionDisposable != null) {
      checkVersionDisposable.dispose();
      checkVersionDisposable = null;
    }
    if (upgradePopWin != null) {
      upgradePopWin.dismiss();
      upgradePopWin = null;
    }
    if (retryDisposable != null) {
      retryDisposable.dispose();
      retryDisposable = null;
    }
  }

  public VersionUpgradeUtlis downloadOnly(String url) {
    //todo 单纯下载
    return this;
  }

  ////////////////////////////
  private boolean loadCustomLsyout = false;
  /**
   * Layout resource and view ids used only when loadCustomLsyout is true; 0 means not set.
   */
  private
  @LayoutRes
  int layoutCustom = 0;
  private
  @IdRes
  int titleId = 0;
  private
  @IdRes
  int lastVersionId = 0;
  private
  @IdRes
  int upgradeMessageId = 0;
  private
  @IdRes
  int upgradeBtnId = 0;
  private
  @IdRes
  int upgradeMsgId = 0;
  private
  @IdRes
  int cancelBtnId = 0;
  private
  @IdRes
  int cancelMsgId = 0;
  private
  @IdRes
  int upgradeProgressId = 0;

  /**
   * Texts for the custom layout; null when not set.
   */
  private String titleMsg = null;
  private String cancelMsg = null;
  private String lastVersionMsg = null;
  private String upgradeBtnMsg = null;

  public boolean isLoadCustomLsyout() {
    return loadCustomLsyout;
  }

  public VersionUpgradeUtlis setLoadCustomLsyout(boolean loadCustomLsyout) {
    this.loadCustomLsyout = loadCustomLsyout;
    return this;
  }

  public int getLayoutCustom() {
    return layoutCustom;
  }

  public VersionUpgradeUtlis setLayoutCustom(int layoutCustom) {
    this.layoutCustom = layoutCustom;
    return this;
  }

  public int getTitleId() {
    return titleId;
  }

  public VersionUpgradeUtlis setTitleId(int titleId) {
    this.titleId = titleId;
    return this;
  }

  public int getLastVersionId() {
    return lastVersionId;
  }

  public VersionUpgradeUtlis setLastVersionId(int lastVersionId) {
    this.lastVersionId = lastVersionId;
    return this;
  }

  public int getUpgradeMessageId() {
    return upgradeMessageId;
  }

  public VersionUpgradeUtlis setUpgradeMessageId(int upgradeMessageId) {
    this.upgradeMessageId = upgradeMessageId;
    return this;
  }

  public int getUpgradeBtnId() {
    return upgradeBtnId;
  }

  public VersionUpgradeUtlis setUpgradeBtnId(int upgradeBtnId) {
    this.upgradeBtnId = upgradeBtnId;
    return this;
  }

  public int getUpgradeMsgId() {
    return upgradeMsgId;
  }

  public VersionUpgradeUtlis setUpgradeMsgId(int upgradeMsgId) {
    this.upgradeMsgId = upgradeMsgId;
    return this;
  }

  public int getCancelBtnId() {
    return cancelBtnId;
  }

  public VersionUpgradeUtlis setCancelBtnId(int cancelBtnId) {
    this.cancelBtnId = cancelBtnId;
    return this;
  }

  public int getCancelMsgId() {
    return cancelMsgId;
  }

  public VersionUpgradeUtlis setCancelMsgId(int cancelMsgId) {
    this.cancelMsgId = cancelMsgId;
    return this;
  }

  public int getUpgradeProgressId() {
    return upgradeProgressId;
  }

  public VersionUpgradeUtlis setUpgradeProgressId(int upgradeProgressId) {
    this.upgradeProgressId = upgradeProgressId;
    return this;
  }

  public String getTitleMsg() {
    return titleMsg;
  }

  public VersionUpgradeUtlis setTitleMsg(String titleMsg) {
    this.titleMsg = titleMsg;
    return this;
  }

  public String getCancelMsg() {
    return cancelMsg;
  }

  public VersionUpgradeUtlis setCancelMsg(String cancelMsg) {
    this.cancelMsg = cancelMsg;
    return this;
  }

  public String getLastVersionMsg() {
    return lastVersionMsg;
  }

  public VersionUpgradeUtlis setLastVersionMsg(String lastVersionMsg) {
    this.lastVersionMsg = lastVersionMsg;
    return this;
  }

  public String getUpgradeBtnMsg() {
    return upgradeBtnMsg;
  }

  public VersionUpgradeUtlis setUpgradeBtnMsg(String upgradeBtnMsg) {
    this.upgradeBtnMsg = upgradeBtnMsg;
    return this;
  }

  /**
   * Shows a dialog from a fixed built-in forced-update bean, using the module's own custom layout
   * and fixed texts, without a server request. No callback fires and UpdateDialogState does not
   * change; a dialog the singleton already holds is reused as in checkVersion.
   */
  public VersionUpgradeUtlis showUpgradePop(Activity activity) {
    if (activity.isFinishing()) {
      return this;
    }

    VersionUpgradeBean ver = new VersionUpgradeBean();
    VersionUpgradeBean.UpgradeBean upgrade = ver.new UpgradeBean();
    upgrade.updateType = 2;
    upgrade.currentVersion = "1.2";
    upgrade.lastVersion = "1.5";
    upgrade.updatetext = "版本更新测试文案";
    upgrade.downurl = "http://static.example/app/teacher-release-1.4.7-m2_1912.apk";
    ver.upgrade = upgrade;

    Bundle bundle = new Bundle();
    bundle.putSerializable("versionUpgrade", ver.upgrade);

    if (upgradePopWin == null) {
      upgradePopWin = new UpgradePopWin();
      upgradePopWin.setPopWidth(popWidth);
      upgradePopWin.setLayoutId(R.layout.versionupgrade_custom_pop);
      UpgradePopWin.ViewBuilder viewBuilder = upgradePopWin.new ViewBuilder();
      viewBuilder.setTitleId(R.id.titleMsg).setLastVersionId(R.id.lVersion)
        .setUpgradeMessageId(R.id.upMessage).setSureLId(R.id.sureBtnL)
        .setSureTextId(R.id.toUpgradeText).setCancelLId(R.id.thinkL)
        .setCancelTextId(R.id.thinkText).setUpgradeProgressId(R.id.progress)
        .setTitleMsg("升级啦！").setCancelTextMsg("忽略")
        .setLastVersionMsg("最新版本：").setSureTextMsg("马上更新");
      upgradePopWin.setViewBuilder(viewBuilder);
      upgradePopWin.setArguments(bundle);
      //判断fragment弹出
      upgradePopWin.show(((FragmentActivity) activity).getSupportFragmentManager(), UpgradePopWin.class.getSimpleName());
    } else {
      if (upgradePopWin != null
        && upgradePopWin.getDialog() != null
        && upgradePopWin.getDialog().isShowing()) {
        upgradePopWin.getDialog().show();
      } else if (upgradePopWin != null
        && upgradePopWin.getDialog() != null
        && !upgradePopWin.getDialog().isShowing()) {
        upgradePopWin.getDialog().hide();
      }
    }

    return this;
  }

  ////////////////////////////
  public VersionUpgradeUtlis url(String url) {
    // Address that checkVersion posts to; set it before the first check.
    this.checkVersionUrl = url;
    return this;
  }

  /**
   * Sent with every check and passed to retryUpgrade from the cancel handlers.
   */
  public VersionUpgradeUtlis params(HashMap paramsMap) {
    this.paramsMap = paramsMap;
    return this;
  }

  /**
   * Single listener, replaced by any later call. Null is allowed, and then only UpdateDialogState
   * records outcomes.
   */
  public VersionUpgradeUtlis versionCallback(IVersionCallback callback) {
    this.callback = callback;
    return this;
  }

  ////////////////////////////
  private void failCallback(String meg, int stat) {
    // The state is written before the listener runs, so a listener that reads UpdateDialogState
    // sees the new value.
    UpdateDialogState = stat;
    if (callback != null) {
      callback.failed();
    }
  }

  private void successCallback(DialogFragment dialog, int stat) {
    UpdateDialogState = stat;
    if (callback != null) {
      callback.success();
    }
  }

  private void sureCallback(int stat, boolean mustUpdate) {
    UpdateDialogState = stat;
    if (callback != null) {
      callback.sure(mustUpdate);
    }
  }

  private void cancelCallback(int stat) {
    UpdateDialogState = stat;
    if (callback != null) {
      callback.cancel();
    }
  }

  /**
   * Public and mutable; it starts at -1 and each callback helper overwrites it.
   */
  public int UpdateDialogState = -1;
}
