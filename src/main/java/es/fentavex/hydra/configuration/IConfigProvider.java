/*
 * Empty marker type that every configuration provider implements; callers narrow it with
 * ConfigProvider.as().
 */
package es.fentavex.hydra.configuration;

public interface IConfigProvider {
};
