/*
 * A no-argument callback, run by BindingCommand.execute() when one is set.
 */
package mvvm.binding.command;

public interface BindingAction {
    void call();
}
