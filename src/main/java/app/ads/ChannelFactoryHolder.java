/*
 * Holds one shared ChannelSupplier, created when the class is initialized.
 */
package app.ads;

public abstract class ChannelFactoryHolder {
    public static final ChannelSupplier channelFactory = new ChannelSupplier();
}
