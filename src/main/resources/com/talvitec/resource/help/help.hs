<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
	<title>TALVITEC Help</title>
	<maps>
		<homeID>top</homeID>
		<mapref location="map.jhm"/>
	</maps>
</helpset>
