/*
 * Supplies the Runnable bound as the initialization task.
 */
package ru.almeto.credit.calculator.lib.modules;

public class InitModule {
	Runnable getInitializationTask() {
		return null;
	}
}
