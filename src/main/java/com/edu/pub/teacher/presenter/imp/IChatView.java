package com.edu.pub.teacher.presenter.imp;

/**
 * The chat screen's input bar: the more, emoticon, voice and send buttons.
 */
public interface IChatView {

    void clickMore();

    void clickEmotion();

    void clickAudio();

    void clickSend();
}
