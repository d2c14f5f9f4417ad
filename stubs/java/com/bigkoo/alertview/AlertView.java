// Stand-in for com.bigkoo.alertview.AlertView (the AlertView library is not available). The app only asks a
// never-assigned field whether it is showing and dismisses it, so this keeps just that state.
package com.bigkoo.alertview;

public class AlertView {
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
    }
}
