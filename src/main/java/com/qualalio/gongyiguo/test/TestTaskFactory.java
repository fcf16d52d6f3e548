package com.qualalio.gongyiguo.test;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 功能描述：测试对象工厂。create wraps the target in a proxy over all of its interfaces that logs
 * each call before handing it on to the target.
 */
final class TestTaskFactory {

	static Object create(final Object target) {
		return Proxy.newProxyInstance(target.getClass().getClassLoader(),
				target.getClass().getInterfaces(), new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Log.d("TestTaskFactory", "call " + method.getName());
						return method.invoke(target, args);
					}
				});
	}
}
