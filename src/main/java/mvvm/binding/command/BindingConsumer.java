/*
 * A one-argument callback, run by BindingCommand.execute(T) when one is set.
 */
package mvvm.binding.command;

public interface BindingConsumer<T> {
    void call(T t);
}
