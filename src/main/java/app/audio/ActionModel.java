/*
 * Immutable action value holding an id, an image id and a text id; the only constructor fixes
 * enabled and visible to true. equals and hashCode cover all five fields, so two instances are
 * equal only when every field matches.
 */
package app.audio;

public final class ActionModel {
  public final int id;
  public final int imageId;
  public final int textId;
  public final boolean enabled;
  public final boolean visible;

  public ActionModel(int id, int imageId, int textId) {
    this.id = id;
    this.imageId = imageId;
    this.textId = textId;
    this.enabled = true;
    this.visible = true;
  }

  public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ActionModel)) return false;
    ActionModel other = (ActionModel) o;
    return this.id == other.id && this.imageId == other.imageId && this.textId == other.textId && this.enabled == other.enabled && this.visible == other.visible;
  }

  public final int hashCode() {
    // Folds the fields in declaration order with multiplier 31, flags as 1 or 0; e.g. id 1,
    // imageId 2, textId 3 and both flags true gives ((33*31+3)*31+1)*31+1 = 986018.
    return (((((this.id * 31 + this.imageId) * 31 + this.textId) * 31 + (this.enabled ? 1 : 0)) * 31) + (this.visible ? 1 : 0));
  }

  public final String toString() {
    return "MyAction(id=" + this.id + ", imageId=" + this.imageId + ", textId=" + this.textId + ", enabled=" + this.enabled + ", visible=" + this.visible + ")";
  }
}
