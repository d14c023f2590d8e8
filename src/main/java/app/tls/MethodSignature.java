/*
 * Records the declaring class, name and parameter types that identify one method; passing no
 * parameter types leaves an empty array.
 */
package app.tls;

class MethodSignature<T> {
  private final Class<?> declaringClass;
  private final String methodName;
  private final Class[] parameterTypes;
  MethodSignature( Class<?> declaringClass, String methodName,  Class... parameterTypes) {
    this.declaringClass = declaringClass;
    this.methodName = methodName;
    this.parameterTypes = parameterTypes;
  }
}
