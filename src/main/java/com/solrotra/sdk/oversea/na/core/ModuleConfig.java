/*
 * Holds a parsed module setup: a version string plus the components grouped first by channel and
 * then by module, each level kept in key order by a TreeMap.
 */
package com.solrotra.sdk.oversea.na.core;

import java.util.SortedMap;
import java.util.TreeMap;

final class ModuleConfig {
    private String version;
    /**
     * The outer key is the channel and the inner key is the module; for example, a component with
     * channel "A" and module "BBS" is found under get("A").get("BBS").
     */
    private SortedMap<String, SortedMap<String, ApiComponent>> supportedComponents = new TreeMap<>();

    public void setVersion(String version) {
        this.version = version;
    }

    public SortedMap<String, SortedMap<String, ApiComponent>> getSupportedComponents() {
        return supportedComponents;
    }

    public String getVersion() {
        return version;
    }

    @Override public String toString() {
        return "RSModuleConfig{" +
                "version='" + version + '\'' +
                ", supportedComponents=" + supportedComponents +
                '}';
    }

    public void setComponents(SortedMap<String, SortedMap<String, ApiComponent>> components) {
        // Stores the given map itself, so later addComponent calls write into the caller's map.
        this.supportedComponents = components;
    }

    public String getFirstChannel() {
        if (supportedComponents.isEmpty()) {
            return null;
        }
        // Returns the smallest channel key in sort order; for keys "B" and "A" it returns "A".
        return supportedComponents.firstKey();
    }

    public void addComponent(ApiComponent component) {
        if (component == null) {
            return;
        }
        String channel = component.getChannel();
        // A null channel makes TreeMap.containsKey throw NullPointerException, because a
        // natural-ordering TreeMap rejects null keys.
        if (supportedComponents.containsKey(channel)) {
            // A second component with the same channel and module replaces the earlier one.
            supportedComponents.get(channel).put(component.getModule(), component);
        } else {
            SortedMap<String, ApiComponent> map = new TreeMap<>();
            map.put(component.getModule(), component);
            supportedComponents.put(channel, map);
        }
    }
}
