/*
 * BitBuffer subclass holding a DefaultRecord store; only the no-argument constructor creates the
 * store, and the sized constructor leaves it null.
 */
package unnamed;

public class SettingsBase2 extends BitBuffer {

    public DefaultRecord store;

    public SettingsBase2(int size) {
        super(size);
    }

    public SettingsBase2() {
        this.store = new DefaultRecord();
    }
}
