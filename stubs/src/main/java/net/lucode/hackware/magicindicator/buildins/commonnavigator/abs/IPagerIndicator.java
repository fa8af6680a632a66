/* Stand-in for MagicIndicator (not served here): the mark under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageSelected(int position, int count);
}
