/*
 * Runnable that, each time it runs, asks the given MediaOutputChooser to rebuild its list of
 * output items.
 */
package com.welvelia.shades.media;

public final class ControllerUpdateRunnable implements Runnable {
  public final MediaOutputChooser controller;

  public ControllerUpdateRunnable(MediaOutputChooser controller) {
    this.controller = controller;
  }

  @Override
  public final void run() {
    controller.refreshItems();
  }
}
