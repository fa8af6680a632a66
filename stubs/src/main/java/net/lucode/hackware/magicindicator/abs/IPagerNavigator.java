/* Stand-in for MagicIndicator (not served here): what a MagicIndicator hands page changes to. */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);
}
