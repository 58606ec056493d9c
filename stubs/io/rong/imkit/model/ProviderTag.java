// Stand-in for the IM kit's io.rong.imkit.model.ProviderTag (how a message provider's rows look).
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

/**
 * Names the content type a provider draws, and how the conversation screen places its rows:
 * centred or by side, with or without the sender's portrait, with or without a sending
 * indicator; and whether a conversation list prefixes its summary with the sender's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean centerInHorizontal() default false;

    boolean showPortrait() default true;

    boolean showProgress() default true;

    boolean showSummaryWithName() default true;
}
