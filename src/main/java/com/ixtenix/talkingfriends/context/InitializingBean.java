package com.ixtenix.talkingfriends.context;

/**
 * An object that finishes its own set-up once all its properties have been set.
 */
public interface InitializingBean {
    void afterPropertiesSet() throws Exception;
}
