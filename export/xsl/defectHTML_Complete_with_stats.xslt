<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="#export_absolute_path#xsl/lib.xslt"/>

	<xsl:template match="/">
		<xsl:call-template name="page">
			<xsl:with-param name="title">#defect.Complete_Defect#</xsl:with-param>
			<xsl:with-param name="logo">#company_logo#</xsl:with-param>
			<xsl:with-param name="images">
				<xsl:if test="/*/@graphInReportsEnabled = 'true' and ((/*/@domain = 1 and /*/@bugTrackingType = 1) or (/*/@domain = 3 and /*/@bugTrackingType &gt;= 3 and /*/@bugTrackingType &lt;= 6))">
					<img src="#images#/chart_active_major_graph.jpg" alt=""/>
					<img src="#images#/chart_active_major_pie.jpg" alt=""/>
					<img src="#images#/chart_active_minor_graph.jpg" alt=""/>
					<img src="#images#/chart_active_minor_pie.jpg" alt=""/>
					<img src="#images#/chart_active_high_graph.jpg" alt=""/>
					<img src="#images#/chart_active_high_pie.jpg" alt=""/>
					<img src="#images#/chart_active_low_graph.jpg" alt=""/>
					<img src="#images#/chart_active_low_pie.jpg" alt=""/>
					<img src="#images#/chart_rates_absolute.jpg" alt=""/>
					<img src="#images#/chart_rates_relative.jpg" alt=""/>
				</xsl:if>
			</xsl:with-param>
		</xsl:call-template>
	</xsl:template>
</xsl:stylesheet>
