/*
 * Runs the chat screen: one button flips between more (更多) and send (发送) as the text box changes,
 * and a hidden more panel is sized to the soft keyboard's height. init hides the panel and wires
 * the listeners that keep TYPE in step with the text. onResume adds a layout listener that takes
 * the first visible window height as a baseline and treats any smaller height as the keyboard
 * showing. When that happens it shows the panel and sets the panel's height to the difference
 * once. A button click sends when TYPE is SEND_FLAG; otherwise it closes the keyboard and toggles
 * the panel.
 */
package com.edu.pub.teacher.activity.chat;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.presenter.imp.IChatView;
import com.edu.pub.teacher.utils.KeyboardUtils;

/**
 * 聊天Activity
 */
public class ChatActivity extends BaseAppCompatActivity implements IChatView, View.OnClickListener {
    @InjectView(R.id.chat_lay) RelativeLayout chatLay;
    @InjectView(R.id.chat_more_lay) RelativeLayout moreLay;

    @InjectView(R.id.chat_audio_text) TextView audioText;
    @InjectView(R.id.chat_emoion_text) TextView emotionText;
    @InjectView(R.id.chat_type_text) TextView typeText;

    @InjectView(R.id.chat_msg_edit) EditText chatEdit;

    /**
     * Current mode of typeText; it starts equal to MORE_FLAG and is compared with SEND_FLAG in
     * onClick.
     */
    int TYPE = 1;
    int MORE_FLAG = 1;// 更多
    int SEND_FLAG = 2;// 发送

    @Override
    public int setLayoutView() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initToolbar() {
        this.setToolText("王小明", false, null);
    }

    @Override
    public void init() {
        // 初始化时，隐藏更多聊天内容区域
        moreLay.setVisibility(View.GONE);

        // 主要类型按钮点击事件
        typeText.setOnClickListener(this);

        // 输入框文本编辑监听事件
        chatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing 'a' into an empty box gives start 0, before 0 and count 1, so 0
                // > 1 fails and the mode moves from more to send. Deleting that 'a' gives start 0,
                // before 1 and count 0, so 1 > 0 holds and the mode returns to more. Edits that
                // begin after the first character leave the mode unchanged.
                if (start == 0 && (start + before) > count) {
                    typeText.setText("更多");
                    TYPE = MORE_FLAG;
                }
                else if (TYPE == MORE_FLAG) {
                    typeText.setText("发送");
                    TYPE = SEND_FLAG;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    boolean isKeyShow = false;

    /**
     * -1 marks that no baseline height has been taken yet.
     */
    int sourseHight = -1;

    int keyHight = 0;

    boolean isSetMoreLayHight = false;

    @Override
    protected void onResume() {
        super.onResume();

        chatLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect rect = new Rect();
                chatLay.getWindowVisibleDisplayFrame(rect);
                //可见区域高度小于初始高度时，表示软键盘显示中，差值即为软键盘高度
                int visibleHeight = rect.height();

                // The first layout pass only stores the baseline; every later pass is compared
                // against it.
                if (sourseHight == -1) {
                    sourseHight = visibleHeight;
                }
                else if (visibleHeight < sourseHight) {

                    // Example: a baseline of 1800 px and a visible height of 1000 px give a
                    // keyboard height of 800 px.
                    keyHight = sourseHight - visibleHeight;

                    moreLay.setVisibility(View.VISIBLE);

                    // The panel height is set only on the first keyboard measurement; later
                    // heights still update keyHight but do not resize the panel.
                    if (!isSetMoreLayHight) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreLay.getLayoutParams();
                        params.height = keyHight;
                        moreLay.setLayoutParams(params);

                        isSetMoreLayHight = true;
                        LogHelper.w("设置更多内容的高度");

                    }
                }
                else {
                    ToastUtils.showShort(mContext, "key hidden");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_type_text:
                if (TYPE == SEND_FLAG) {
                    clickSend();
                }
                else {
                    clickMore();
                }
                break;
            default:
                break;
        }
    }

    boolean isVis = false;

    @Override
    public void clickMore() {
        KeyboardUtils.shouldClose(this);

        // isVis changes only in this method. The layout listener shows moreLay without updating
        // it, so a click made after that sets the panel visible again instead of hiding it.
        if (!isVis) {
            moreLay.setVisibility(View.VISIBLE);
            isVis = true;
        }
        else {
            moreLay.setVisibility(View.GONE);
            isVis = false;
        }

    }

    @Override
    public void clickEmotion() {

    }

    @Override
    public void clickAudio() {

    }

    @Override
    public void clickSend() {
        ToastUtils.showShort(mContext, "send msg");

    }

}
