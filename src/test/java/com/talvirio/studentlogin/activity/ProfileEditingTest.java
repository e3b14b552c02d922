/*
 * Tests the profile pages reached from the Mine tab under Robolectric. openProfile signs in a
 * child, loads OSS STS parameters and waits until an access key id is set. It then opens
 * StudentModifyUserInfoActivity with a UserInfoEntity built from the given id, name and gender.
 * Each test acts through the views and dialogs, then polls myInfo or the toast until the backend
 * or the current user reflects the change. The avatar test plays both the gallery and the crop app
 * by answering their result requests itself.
 */
package com.talvirio.studentlogin.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talvirio.basebusiness.bean.MyInfoBean;
import com.talvirio.oss.sts.oss.OSSControl;
import com.talvirio.oss.sts.utils.OssParam;
import com.talvirio.testsupport.Backend;
import com.talvirio.testsupport.StudentSession;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.ImgUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's profile pages: gender, birthday and avatar of the child, and the child's name, saved to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditingTest {

    @BeforeClass
    public static void backend() {
        Backend.ensureStarted();
    }

    /** The backend's view of the family (what the Mine tab reloads). */
    private static String myInfo() {
        Map<String, String> form = new HashMap<>();
        form.put("userid", "2001");
        form.put("identity", "1");
        return StudentSession.post("https://api.service.example/api/app/myInfoV1", form).replaceAll("\\s", "");
    }

    private static StudentModifyUserInfoActivity openProfile(Application app, int index, int id, String name, String gender) {
        StudentSession.signIn(index);
        OSSControl.Companion.get().questOssParamFomNet("https://api.example//api/oss/sts");
        // Waits until the STS parameters have arrived, so the avatar upload in the last test has
        // credentials.
        StudentSession.idleUntil(() -> OssParam.Companion.get().getAccessKeyId() != null);
        MyInfoBean.ChildrenEntity.UserInfoEntity child = new MyInfoBean.ChildrenEntity.UserInfoEntity();
        child.id = id;
        child.username = name;
        child.gender = gender;
        // Birth is fixed at "2018-03" for every test.
        child.birth = "2018-03";
        Intent intent = new Intent(app, StudentModifyUserInfoActivity.class);
        intent.putExtra("userinfo", child);
        return Robolectric.buildActivity(StudentModifyUserInfoActivity.class, intent).setup().get();
    }

    @Test
    public void genderAndBirthdayAreSaved() {
        Application app = RuntimeEnvironment.getApplication();
        StudentModifyUserInfoActivity profile = openProfile(app, 0, 2001, "林朵朵", "2");
        TextView gender = profile.findViewById(com.talvirio.studentlogin.R.id.tv_gender);
        // Gender "2" is shown as the female label.
        assertEquals("女", gender.getText().toString());

        profile.findViewById(com.talvirio.studentlogin.R.id.rl_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.welravel.uicommon.R.id.sex_man).performClick();
        assertEquals("男", gender.getText().toString());
        // (?s) lets . cross newlines, and [^}]* keeps the gender match inside the same object as
        // id 2001, so the change is checked for that child.
        StudentSession.idleUntil(() -> myInfo().matches("(?s).*\"id\":2001,[^}]*\"gender\":\"1\".*"));

        // Birthday: the year/month picker, turned to June 2017 and confirmed.
        profile.findViewById(com.talvirio.studentlogin.R.id.rl_birth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's root holds the button row at index 0 and the wheels at index 1; year is
        // wheel 0 and month is wheel 2.
        LinearLayout root = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout wheels = (LinearLayout) root.getChildAt(1);
        NumberPicker year = (NumberPicker) wheels.getChildAt(0);
        NumberPicker month = (NumberPicker) wheels.getChildAt(2);
        // The change listeners are called directly with the new values 2017 and 6.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), 2017);
        shadowOf(month).getOnValueChangeListener().onValueChange(month, month.getValue(), 6);
        ((LinearLayout) root.getChildAt(0)).getChildAt(2).performClick();
        // The month is shown zero-padded, so June appears as "06".
        assertEquals("2017-06", ((TextView) profile.findViewById(com.talvirio.studentlogin.R.id.tv_birth)).getText().toString());
        StudentSession.idleUntil(() -> myInfo().matches("(?s).*\"id\":2001,[^}]*\"birth\":\"2017-06\".*"));
    }

    @Test
    public void childNameIsSavedAndAnEmojiNameRefused() {
        Application app = RuntimeEnvironment.getApplication();
        StudentModifyUserInfoActivity profile = openProfile(app, 1, 2002, "林乐乐", "1");
        profile.findViewById(com.talvirio.studentlogin.R.id.rl_name).performClick();
        // Tapping the name row starts the name page for a result; its intent is used to build that
        // page here.
        Intent nameIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        StuModifyUserNameActivity name = Robolectric.buildActivity(StuModifyUserNameActivity.class, nameIntent).setup().get();
        EditText field = name.findViewById(com.talvirio.studentlogin.R.id.et_user_name);
        assertEquals("林乐乐", field.getText().toString());

        // A surrogate pair, one character outside the Basic Multilingual Plane, is refused with a
        // toast and the page stays open.
        field.setText("乐乐\uD83D\uDE00");
        name.findViewById(com.talvirio.studentlogin.R.id.btn_submit).performClick();
        assertEquals("宝贝姓名不支持表情图案噢", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        field.setText("乐乐");
        name.findViewById(com.talvirio.studentlogin.R.id.btn_submit).performClick();
        StudentSession.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Not polled, because the success toast waited for above follows the save.
        assertTrue(myInfo().contains("\"id\":2002,\"username\":\"乐乐\""));
        // The current user's name updates asynchronously, so it is polled separately.
        StudentSession.idleUntil(() -> "乐乐".equals(UserManager.getInstance().getCurrentUser().getUsername()));
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StudentModifyUserInfoActivity profile = openProfile(app, 0, 2001, "林朵朵", "2");
        // A gallery activity is registered for ACTION_PICK on external images so the pick intent
        // has somewhere to resolve.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.getContentUri("external")), gallery);

        profile.findViewById(com.talvirio.studentlogin.R.id.rl_modify_head).performClick();
        // b1 in the chooser dialog is the gallery option.
        ShadowDialog.getLatestDialog().findViewById(com.talvirio.studentlogin.R.id.b1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // The system crop writes the square picture where it is told to.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes an 800 by 800 JPEG at the crop's EXTRA_OUTPUT path, as the crop app
        // would, and then reports success.
        ImageIO.write(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        StudentSession.idleUntil(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = UserManager.getInstance().getCurrentUser().getAvatar();
        // The new avatar URL must be on the static host and must also appear in the family info.
        assertTrue(avatar, avatar.startsWith("https://static.example/"));
        assertTrue(myInfo().contains("\"avatar\":\"" + avatar + "\""));
        // The avatar's URL answers the uploaded picture, and the profile shows it.
        byte[] uploaded = Files.readAllBytes(new File(ImgUtils.getSDPath(profile) + "b_").toPath());
        assertArrayEquals(uploaded, new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(avatar).build()).execute().body().bytes());
        ImageView head = profile.findViewById(com.talvirio.studentlogin.R.id.iv_myicon);
        // Waits until the profile image holds a bitmap, meaning the new avatar was loaded into it.
        StudentSession.idleUntil(() -> head.getDrawable() instanceof BitmapDrawable);
    }
}
