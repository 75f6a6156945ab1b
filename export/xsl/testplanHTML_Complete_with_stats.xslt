<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="#export_absolute_path#xsl/lib.xslt"/>

	<xsl:template match="/">
		<xsl:call-template name="page">
			<xsl:with-param name="title">#testplan.Complete_Testplan#</xsl:with-param>
			<xsl:with-param name="logo">#company_logo#</xsl:with-param>
			<xsl:with-param name="images">
				<xsl:if test="/*/@graphInReportsEnabled = 'true'">
					<xsl:choose>
						<xsl:when test="/*/@domain = 1">
							<xsl:if test="/*/@specificationInLifecycle = 'true'"><img src="#images#/coverage_bar_test.jpg" alt=""/></xsl:if>
							<img src="#images#/coverage_bar_requirement.jpg" alt=""/>
							<img src="#images#/dependencies.jpg" alt=""/>
							<img src="#images#/test_results_line.jpg" alt=""/>
							<img src="#images#/test_results_percentage.jpg" alt=""/>
							<img src="#images#/test_results_piechart.jpg" alt=""/>
							<img src="#images#/testcase_results_line.jpg" alt=""/>
							<img src="#images#/testcase_results_percentage.jpg" alt=""/>
							<img src="#images#/testcase_results_piechart.jpg" alt=""/>
						</xsl:when>
						<xsl:when test="/*/@domain = 2">
							<img src="#images#/test_results_line.jpg" alt=""/>
							<img src="#images#/test_results_percentage.jpg" alt=""/>
							<img src="#images#/testcase_results_line.jpg" alt=""/>
							<img src="#images#/testcase_results_percentage.jpg" alt=""/>
						</xsl:when>
						<xsl:when test="/*/@domain = 3">
							<xsl:if test="/*/@specificationInLifecycle = 'true'"><img src="#images#/coverage_bar_specification.jpg" alt=""/></xsl:if>
							<img src="#images#/coverage_bar_requirement.jpg" alt=""/>
							<img src="#images#/test_results_line.jpg" alt=""/>
							<img src="#images#/test_results_percentage.jpg" alt=""/>
							<img src="#images#/testcase_results_line.jpg" alt=""/>
							<img src="#images#/testcase_results_percentage.jpg" alt=""/>
						</xsl:when>
						<xsl:when test="/*/@domain = 4">
							<img src="#images#/stats_graph_tests.jpg" alt=""/>
							<img src="#images#/stats_percent_tests.jpg" alt=""/>
							<img src="#images#/stats_pie_tests.jpg" alt=""/>
							<img src="#images#/stats_graph_testcases.jpg" alt=""/>
							<img src="#images#/stats_percent_testcases.jpg" alt=""/>
							<img src="#images#/stats_pie_testcases.jpg" alt=""/>
							<xsl:if test="/*/@specificationInLifecycle = 'true'"><img src="#images#/coverage_bar_specification.jpg" alt=""/></xsl:if>
							<img src="#images#/coverage_bar_requirement.jpg" alt=""/>
						</xsl:when>
					</xsl:choose>
				</xsl:if>
			</xsl:with-param>
		</xsl:call-template>
	</xsl:template>
</xsl:stylesheet>
