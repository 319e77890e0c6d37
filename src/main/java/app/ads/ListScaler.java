package app.ads;

/** Resizes a {@link ProtoList} to its size times a factor. */
public abstract class ListScaler {
  public static ProtoList scale(ProtoList originalList, int factor) {
    // Int multiplication can overflow. For example, size 10 and factor 3 ask for capacity 30.
    return originalList.withCapacity(originalList.size() * factor);
  }
}
