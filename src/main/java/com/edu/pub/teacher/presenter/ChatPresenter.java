/*
 * Declares an empty presenter class that holds no state and no behaviour.
 */
package com.edu.pub.teacher.presenter;

public class ChatPresenter {
}
