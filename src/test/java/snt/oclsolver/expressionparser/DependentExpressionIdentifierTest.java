/*
 * Splits a conjunction of four quantified parts over Multi.uml into groups of parts that share a
 * class attribute. It then checks each group's class, its parts in query order, its single shared
 * attribute and that attribute's list of quantifiers. resetStaticMembers runs first so that static
 * state left by other tests does not carry over.
 */
package snt.oclsolver.expressionparser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import snt.oclsolver.distance.QueryType;
import snt.oclsolver.experiment.ExperimentUtil;

public class DependentExpressionIdentifierTest {

	private static final String MODEL = "src/test/resources/models/Multi.uml";

	/** The two parts on Vehicle.speed form one group and the two on Garage.capacity another. */
	@Test
	public void groupsThePartsThatShareAnAttribute() {
		new ExperimentUtil().resetStaticMembers();
		String speedMin = "Vehicle.allInstances()->forAll(v | v.speed > 10)";
		String capacityMin = "Garage.allInstances()->forAll(g | g.capacity > 5)";
		String speedMax = "Vehicle.allInstances()->exists(v | v.speed < 50)";
		String capacityMax = "Garage.allInstances()->exists(g | g.capacity < 20)";
		// The parts are joined with " and ", and the groups come back with Vehicle first, the
		// class of the query's first part.
		ArrayList<CommonSubExpression> groups = new DependentExpressionIdentifier().getSubExpressions(
				speedMin + " and " + capacityMin + " and " + speedMax + " and " + capacityMax, MODEL);

		assertEquals(2, groups.size());
		assertGroup(groups.get(0), "Vehicle", "speed", speedMin, speedMax);
		assertGroup(groups.get(1), "Garage", "capacity", capacityMin, capacityMax);
	}

	/**
	 * parts must be the exact source text of each part, in the order they appear in the query.
	 */
	private void assertGroup(CommonSubExpression group, String className, String attribute, String... parts) {
		assertEquals(className, group.getClassName());
		assertEquals(Arrays.asList(parts), group.getDependentParts());
		assertEquals(1, group.getCommonAttributes().size());
		CommonAttribute common = group.getCommonAttributes().get(0);
		assertEquals(attribute, common.getAttributeName());
		// the operator of the later part, then the one of the earlier part
		assertEquals(Arrays.asList(QueryType.Exists, QueryType.All), common.getOclOperations());
	}
}
