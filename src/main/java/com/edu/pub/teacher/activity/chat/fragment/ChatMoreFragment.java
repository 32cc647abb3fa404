/*
 * An empty support-library Fragment subclass; with no onCreateView of its own it supplies no view.
 */
package com.edu.pub.teacher.activity.chat.fragment;

import android.support.v4.app.Fragment;

public class ChatMoreFragment extends Fragment {


}
