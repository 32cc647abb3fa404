/*
 * Package-private callback interface with one no-argument method, onAnimationEnd.
 */
package circular.progress.button;

interface OnAnimationEndListener
{
    void onAnimationEnd();
}
