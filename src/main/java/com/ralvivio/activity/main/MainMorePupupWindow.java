/*
 * Builds a drop-down menu window half the screen wide. It shows a header image, the child name
 * with relationship and the account read from UserInfoSP, plus entries for the personal page, SMS,
 * feedback and settings. Each entry first dismisses the window and then starts an activity. The
 * personal, feedback and setting entries all open MoreActivity and differ only in the
 * key_more_activity_type extra. showPopupWindow toggles the window below an anchor view.
 */
package com.ralvivio.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivio.activity.R;
import com.ralvivio.activity.more.MoreActivity;
import com.ralvivio.activity.websms.SMSActivity;
import com.ralvivio.customview.CircleImageView;
import com.ralvivio.net.asynctask.HeaderFromLocAsyncTask;
import com.ralvivio.sharepreferences.UserInfoSP;
import com.ralvivio.util.ScreenUtil;

/**
 * 首页更多PopupWindow
 *
 */
public class MainMorePupupWindow extends PopupWindow {
    private View contentView;// 内容布局
    /**
     * Read once in the constructor; both the window width and the drop-down x offset are derived
     * from it.
     */
    private int screenWidth;
    private UserInfoSP userInfoSP;

    private RelativeLayout rlPersonal;
    private CircleImageView cvHeader;
    private Button btnMsg,btnFeedback,btnSetting;

    public MainMorePupupWindow(final Context context) {
        super(context);
        userInfoSP = UserInfoSP.getSingleInstance(context);

        // 屏幕宽度，popupwindow宽为其一半
        screenWidth = ScreenUtil.getScreenWidth(context);

        // 设置popupwindow布局
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_main_action_more, null);

        cvHeader = (CircleImageView) contentView.findViewById(R.id.circleIV_more_personal);
        // The header view is handed to the task, which is started while the window is still being
        // built.
        new HeaderFromLocAsyncTask(context,cvHeader).execute();

        rlPersonal= (RelativeLayout) contentView.findViewById(R.id.rl_more_personal);
        rlPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every entry dismisses first, so the menu is already closed when the user comes
                // back to this screen.
                dismiss();
                // 跳转个人宝贝信息
                Intent intent=new Intent(context, MoreActivity.class);
                // The three MoreActivity entries differ only in this value: show_baby_info,
                // feedback or setting.
                intent.putExtra("key_more_activity_type","show_baby_info");
                context.startActivity(intent);

            }
        });


        TextView tvName = (TextView) contentView.findViewById(R.id.tv_more_name);
        // Shows the child name followed by the relationship in parentheses, so a name A with
        // relationship B reads A(B).
        tvName.setText(userInfoSP.getChildName() + "(" + userInfoSP.getRelationship() + ")");

        TextView tvAccount = (TextView) contentView.findViewById(R.id.tv_more_acount);
        tvAccount.setText(userInfoSP.getAccount());

        // 短信
        btnMsg = (Button) contentView.findViewById(R.id.btn_more_msg);
        btnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // SMSActivity is started with no extras.
                Intent intent=new Intent(context, SMSActivity.class);
                context.startActivity(intent);
            }
        });

        // 反馈
        btnFeedback = (Button) contentView.findViewById(R.id.btn_more_feedback);
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // 跳转反馈
                Intent intent=new Intent(context, MoreActivity.class);
                intent.putExtra("key_more_activity_type","feedback");
                context.startActivity(intent);
            }
        });

        // 设置
        btnSetting = (Button) contentView.findViewById(R.id.btn_more_setting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // 跳转设置
                Intent intent=new Intent(context, MoreActivity.class);
                intent.putExtra("key_more_activity_type","setting");
                context.startActivity(intent);
            }
        });

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(screenWidth >> 1);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Being focusable and touchable outside, together with the background drawable set below,
        // lets a touch outside the window or the back key close it; the width set above is half
        // the screen, so 1080 px gives 540.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 设置动画
        this.setAnimationStyle(R.style.AnimationPreview);

    }


    public void showPopupWindow(View parent) {

        // Calling this while the window is showing closes it, so one anchor tap opens the menu and
        // the next one closes it. The x offset puts the window's right edge 10 px left of the
        // anchor's right edge: with screenWidth 1080 and a 100 px anchor it is -540 + 100 - 10 =
        // -450.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, -(screenWidth >> 1) + parent.getWidth() - 10, 0);

        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {


        super.dismiss();
    }
}
