// Stand-in for BadgeView (q.rorbin.badgeview): Badge, a red dot or number drawn over a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    /** -1: a plain dot, 0: hidden, else the number. */
    void setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    void setBadgeGravity(int gravity);

    int getBadgeGravity();

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgePadding(float padding, boolean isDpValue);

    void hide(boolean animate);
}
