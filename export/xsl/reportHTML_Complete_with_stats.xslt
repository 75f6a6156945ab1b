<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="#export_absolute_path#xsl/lib.xslt"/>

	<xsl:template match="/">
		<xsl:call-template name="page">
			<xsl:with-param name="title">#report.Campaign_session_report#</xsl:with-param>
			<xsl:with-param name="logo">#company_logo#</xsl:with-param>
			<xsl:with-param name="images">
				<xsl:if test="/*/@graphInReportsEnabled = 'true'">
					<img src="#images#/chart_results_tests.jpg" alt=""/>
					<img src="#images#/chart_results_testcases.jpg" alt=""/>
					<img src="#images#/chart_results_testsSF.jpg" alt=""/>
					<img src="#images#/chart_results_testcasesSF.jpg" alt=""/>
				</xsl:if>
			</xsl:with-param>
		</xsl:call-template>
	</xsl:template>
</xsl:stylesheet>
