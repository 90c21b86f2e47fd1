package me.belrinia.android.domain;

/**
 * One mention inside a text's meta: the same fields as a Mention.
 */
public class MentionTip extends Mention {
}
