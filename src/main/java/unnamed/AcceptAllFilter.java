/*
 * ObjectFilter whose accepts method returns true for every content, including null.
 */
package unnamed;

final class AcceptAllFilter implements ObjectFilter{

    @Override
    public boolean accepts(Object content){
    return true;
  }
}
