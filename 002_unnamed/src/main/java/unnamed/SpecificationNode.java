/*
 * Holds one specification node: a TestNode extended with fixed status and priority, plus a level,
 * counters, a list of test ids and start and end times that can change. Every constructor leads to
 * the eight-argument one, and the shorter forms fill in defaults. Copying through clone or the
 * copy constructor carries over type, id, name, status, priority, level, specification count and
 * the test id list, but not nbTests or the two times. Many accessors write a level-4 trace line
 * before returning.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.ArrayList;

public class SpecificationNode
   extends TestNode
   implements AppConstants, PresetSizes2 {

   /**
    * Final, so status and priority can only be set through a constructor.
    */
   private final short status;
   private final short priority;
   public short specLevel = 0;
   /**
    * Unlike status and priority, this count can be changed later through setNbSpecifications.
    */
   public int nbSpecifications;
   /**
    * No constructor sets this field, so it is 0 until setNbTests or a direct write changes it.
    */
   public int nbTests;
   public ArrayList testIds;
   /**
    * Both times default to 0, and a copied node gets 0 here whatever the source held.
    */
   public long startTime = 0;
   public long endTime = 0;

   /**
    * The copy receives the same testIds list object, so adding an id to one node's list also shows
    * in the other; nbTests and both times are left at 0.
    */
   public SpecificationNode(SpecificationNode cloneSpecificationNode) {
      this(
         cloneSpecificationNode.getType(),
         cloneSpecificationNode.getId(),
         cloneSpecificationNode.getName(),
         cloneSpecificationNode.getStatus(),
         cloneSpecificationNode.getPriority(),
         cloneSpecificationNode.getSpecLevel(),
         cloneSpecificationNode.getNbSpecifications(),
         cloneSpecificationNode.getTestIds());
   }

   public SpecificationNode(
      short type,
      int id,
      String name) {
      // Defaults: status and priority -1, level 0, no specifications and a new empty test id list.
      this(
         type,
         id,
         name,
         (short) -1,
         (short) -1,
         (short) 0,
         0,
         new ArrayList());
   }

   public SpecificationNode(
      short type,
      int id,
      String name,
      short status,
      short priority,
      short specLevel) {
      this(
         type,
         id,
         name,
         status,
         priority,
         specLevel,
         0,
         new ArrayList());
   }

   public SpecificationNode(
      short type,
      int id,
      String name,
      short status,
      short priority,
      short specLevel,
      ArrayList testIds) {
      // Same as the six-argument form, except it keeps the caller's testIds list instead of
      // creating one.
      this(
         type,
         id,
         name,
         status,
         priority,
         specLevel,
         0,
         testIds);
   }

   public SpecificationNode(
      short type,
      int id,
      String name,
      short status,
      short priority,
      short specLevel,
      int nbSpecifications,
      ArrayList testIds) {
      // The base constructor takes type, id and name; getUniqueId and describe below read type,
      // nodeId and name back from it.
      super(
         type,
         id,
         name);

      this.status = status;
      this.priority = priority;
      this.specLevel = specLevel;
      this.nbSpecifications = nbSpecifications;
      this.testIds = testIds;
   }

   @Override
   public String getUniqueId() {
      CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting unique Id...");

      // Joins the type name and node id with no separator, so a type named "Spec" with id 12 gives
      // "Spec12".
      return typeName(type) + nodeId;
   }

   public short getStatus() {
      CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting status...");

      return status;
   }

   public short getPriority() {
      CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting priority...");

      return priority;
   }

   public int getNbSpecifications() {
      CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting nbSpecifications...");

      return nbSpecifications;
   }

   public int getNbTests() {
      CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting nbChildsCoverage...");

      return nbTests;
   }

   public ArrayList getTestIds() {
      CTraceUtils.trace((short) 4, true, "[spec node data]  ", "getting test Ids...");

      return testIds;
   }

   public short getSpecLevel() {
      return specLevel;
   }

   public long getStartTime() {
      return startTime;
   }

   public long getEndTime() {
      return endTime;
   }

   public void setNbSpecifications(int nbSpecifications) {
      CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting nbSpecifications...");

      this.nbSpecifications = nbSpecifications;
   }

   public void setNbTests(int nbTests) {
      CTraceUtils.trace((short) 4, true, "[spec node data]  ", "setting nbTests...");

      this.nbTests = nbTests;
   }

   public void setSpecLevel(short specLevel) {
      this.specLevel = specLevel;
   }

   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   @Override
   public String describe() {
      // Puts a space between the type name and the node name; unlike getUniqueId, it uses the name
      // rather than the id.
      return typeName(type) + " " + name;
   }

   @Override
   public SpecificationNode clone() {
      // Builds the clone through the copy constructor, so it shares this node's test id list.
      return new SpecificationNode(
         this);
   }
}
