/*
 * Component that exposes its ProviderSettings through getSettings.
 */
package app.ads;

public interface SettingsProvider extends BaseComponent {
    ProviderSettings getSettings();
}
