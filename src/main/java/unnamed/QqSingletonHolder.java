/*
 * Holds the single QqShareManager that getInstance returns, created when this class is first
 * loaded.
 */
package unnamed;

public class QqSingletonHolder {
    static QqShareManager INSTANCE = new QqShareManager();
}
