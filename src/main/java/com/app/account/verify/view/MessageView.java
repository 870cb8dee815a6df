/*
 * Progress view told when messages load or one is marked read.
 */
package com.app.account.verify.view;

import com.app.view.ProgressView;

public interface MessageView extends ProgressView {

  void showMessages();
  
  void onMessageMarked();
}
