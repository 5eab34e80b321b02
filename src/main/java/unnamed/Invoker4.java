package unnamed;

public interface Invoker4
{
  Object invoke(Object first, Object second);
}
