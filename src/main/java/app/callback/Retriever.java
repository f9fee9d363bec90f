package app.callback;

/**
 * A {@code Retriever} retrieves a value of type
 * {@code T} through a {@link Fetch}.
 *
 */
public interface Retriever
{
  public static interface Fetch<T>
  {
    public T get() ;

  }

  /**
   * The type parameter belongs to each call, so one retriever serves any result type.
   */
  public abstract <T> T retrieve( Fetch<T> fetch ) ;
}
