package com.solrotra.sdk.oversea.na.core;

/**
 * One `comp` entry of a channel config file: the channel and module it serves, the fully
 * qualified class that implements it (value) and a free description.
 */
public class ApiComponent {

    private String channel;

    private String module;

    private String value;

    private String desc;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * The class RSComponentFactory makes for this entry.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * A component is named by its channel, the name RSComponentFactory looks it up by.
     */
    public String getName() {
        return channel;
    }

    @Override
    public String toString() {
        return "ApiComponent{" +
                "channel='" + channel + '\'' +
                ", module='" + module + '\'' +
                ", value='" + value + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
