package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class RemoteProxyHandler implements InvocationHandler {

    final Class proxiedClass;
    final RequirementXmlRpcProxyFactory bridge;

    RemoteProxyHandler(RequirementXmlRpcProxyFactory bridge, Class proxiedClass) {
        this.bridge = bridge;
        this.proxiedClass = proxiedClass;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods always run locally; the server knows nothing of them.
        if (method.getDeclaringClass().equals(Object.class)) // Handle method form Object class
        {
            return method.invoke(this, args);
        }

        //generate command to be executed
        String curClassName = proxiedClass.getName();
        String packageName = proxiedClass.getPackage().getName();
        // Command name is the class name without package, lower-cased, with a nested class after a
        // dot, e.g. a.b.Foo$Bar.run becomes foo.bar.run.
        String str = curClassName.replaceFirst(packageName + ".", "").toLowerCase().replace("$", ".");
        str += "." + method.getName();

        //execute command
        Object ret = bridge.client.execute(str, args);

        //convert return code if necessary
        return bridge.converterFactory.getTypeConverter(method.getReturnType()).convert(ret);
    }

}
