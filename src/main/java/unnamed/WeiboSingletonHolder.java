/*
 * Holds the single WeiboShareManager that getInstance returns, created when this class is first
 * loaded.
 */
package unnamed;

public class WeiboSingletonHolder {
    static WeiboShareManager INSTANCE = new WeiboShareManager();
}
