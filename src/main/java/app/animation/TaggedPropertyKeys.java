/*
 * Bundles three view-tag ids and one property for animateTo. The value, target and running
 * animator for that property are stored on a view under these ids.
 */
package app.animation;

import android.util.Property;

import codec.TaggedCodec;

public final class TaggedPropertyKeys extends TaggedCodec {

  public final int valueTag;
  public final int startValueTag;
  public final int animatorTag;
  public final FloatPropertyAdapter property;

  public TaggedPropertyKeys(
      int valueTag, int startValueTag, int animatorTag, FloatPropertyAdapter property) {
    // The argument is passed to TaggedCodec as it stands.
    super(27);
    this.valueTag = valueTag;
    this.startValueTag = startValueTag;
    this.animatorTag = animatorTag;
    this.property = property;
  }

  /**
   * animateTo reads this as the tag that holds the target value. readTaggedIndex supplies the
   * current-value tag and readTaggedLength the animator tag, so swapping any of these getters
   * mixes up what each tag stores.
   */
  @Override
  public final int readTaggedInt() {
    return startValueTag;
  }

  @Override
  public final int readTaggedIndex() {
    return valueTag;
  }

  @Override
  public final int readTaggedLength() {
    return animatorTag;
  }

  @Override
  public final Property getAnimationProperty() {
    return property;
  }
}
