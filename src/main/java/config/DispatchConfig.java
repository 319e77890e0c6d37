package config;

/**
 * Settings a MainThreadDispatcher is built with.
 */
public interface DispatchConfig {
}
